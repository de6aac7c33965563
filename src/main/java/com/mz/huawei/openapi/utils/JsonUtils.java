package com.mz.huawei.openapi.utils;

import com.xh.fastjson.JSONObject;

import java.util.HashMap;

public class JsonUtils {
    /**
     * The JSON object's members, or an empty map for empty text.
     */
    public static HashMap<String, Object> jsonToMap(String json) {
        HashMap<String, Object> map = new HashMap<>();
        JSONObject object = JSONObject.parseObject(json, JSONObject.class);
        if (object != null) {
            map.putAll(object);
        }
        return map;
    }
}

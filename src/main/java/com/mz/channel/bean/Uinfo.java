package com.mz.channel.bean;

import com.xh.fastjson.JSONObject;

/**
 * The logged-in user's info from the login answer.
 */
public class Uinfo {
    public String uid;

    public Uinfo parseUinfo(String json) {
        return JSONObject.parseObject(json, Uinfo.class);
    }
}

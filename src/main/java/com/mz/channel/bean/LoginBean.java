package com.mz.channel.bean;

import com.xh.fastjson.JSON;

/**
 * The channel login answer: the SDK's access token and the user info.
 */
public class LoginBean extends BaseBean {
    public Data data;

    public static class Data {
        public String access_token;
        public Object uinfo;

        public String getUinfoJson() {
            return uinfo == null ? null : JSON.toJSONString(uinfo);
        }
    }
}

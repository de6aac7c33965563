package com.mz.channel.bean;

/**
 * The code and message every answer of the SDK's server carries.
 */
public class BaseBean {
    public Integer code;
    public String msg;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

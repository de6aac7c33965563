package com.mz.channel.bean;

/**
 * The init answer; data.common.device is the encrypted Device.
 */
public class InitBean extends BaseBean {
    public Data data;

    public static class Data {
        public Common common;
    }

    public static class Common {
        public String device;
    }
}

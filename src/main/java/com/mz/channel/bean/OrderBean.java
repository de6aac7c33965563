package com.mz.channel.bean;

/**
 * The order answer: the SDK's order number and what the channel's cashier needs.
 */
public class OrderBean extends BaseBean {
    public Data data;

    public static class Data {
        public String device;
        public String my_order_no;
        public PartnerData partner_data;
    }

    public static class PartnerData {
        public String productId;
        public String developerPayload;
        public String notifyUrl;
    }
}

package com.mz.channel.bean;

/**
 * Whether the logged-in player may go on playing, and the message when not.
 */
public class CheckEnterGameBean extends BaseBean {
    public Data data;

    public static class Data {
        public boolean enter_game;
        public String msg;
    }
}

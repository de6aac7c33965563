package com.mz.channel.bean;

/**
 * The server's routing flags: login and play through the delegate plug-in or the channel.
 */
public class Device {
    public boolean login;
    public boolean play;
}

/*
 * Holds the game's pid, gid and game key read from the SDK config. loadConfig reads
 * LoadConfig.getConfig(), so LoadConfig.load must run first, and each getter returns null until
 * loadConfig has run.
 */
package com.mz.channel.tools;

import com.mz.libcommon.tools.LoadConfig;
import com.xh.fastjson.JSONObject;

/**
 * The game's ids and key from the SDK config.
 */
public class ChannelConfig {
    private static String xhPid;
    private static String xhGid;
    private static String xhGameKey;

    public static void loadConfig() {
        JSONObject config = LoadConfig.getConfig();
        xhPid = config.getString("xh_pid");
        xhGid = config.getString("xh_gid");
        xhGameKey = config.getString("xh_game_key");
    }

    public static String getXhGameKey() {
        return xhGameKey;
    }

    public static String getXhPid() {
        return xhPid;
    }

    public static String getXhGid() {
        return xhGid;
    }
}

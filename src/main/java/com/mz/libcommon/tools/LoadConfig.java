package com.mz.libcommon.tools;

import android.content.Context;

import com.xh.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The SDK config asset: plug-in class names, the game's ids and key, and the channel's settings.
 */
public class LoadConfig {
    public static final String CONFIG_ASSET = "mz_sdk_config.json";
    public static Context context;
    private static JSONObject config;

    /**
     * Keeps the context and reads the config asset the first time.
     */
    public static void load(Context context) {
        LoadConfig.context = context;
        if (config != null) {
            return;
        }
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            config = JSONObject.parseObject(in, StandardCharsets.UTF_8, JSONObject.class);
        } catch (IOException e) {
            throw new IllegalStateException("SDK config " + CONFIG_ASSET + " can't be read", e);
        }
    }

    public static JSONObject getConfig() {
        return config;
    }
}

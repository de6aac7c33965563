package com.mz.huawei.config;

import com.mz.libcommon.tools.LoadConfig;
import com.mz.libcommon.tools.LogUtil;

import java.util.Map;

/**
 * The Huawei channel's own settings, under "huawei" in the SDK config.
 */
public class HuaWeiConfig {
    private static Map<String, Object> config;

    public static void loadConfig() {
        config = LoadConfig.getConfig().getJSONObject("huawei");
        LogUtil.openLog("HuaWeiConfig: " + config);
    }
}

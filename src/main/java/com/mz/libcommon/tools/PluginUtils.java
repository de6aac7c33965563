package com.mz.libcommon.tools;

import android.text.TextUtils;

import com.mz.libcommon.base.IStatistics;

/**
 * The optional plug-ins named in the SDK config.
 */
public class PluginUtils {
    private static PluginUtils instance;
    private IStatistics iStatistics;

    public static synchronized PluginUtils getInstance() {
        if (instance == null) {
            instance = new PluginUtils();
        }
        return instance;
    }

    /**
     * The statistics plug-in named in the SDK config, or null when none is named.
     */
    public IStatistics getiStatistics() {
        if (iStatistics == null) {
            String className = LoadConfig.getConfig().getString("statistics_plugin");
            if (!TextUtils.isEmpty(className)) {
                iStatistics = (IStatistics) IPluginFactory.newPluginNoParam(className);
            }
        }
        return iStatistics;
    }
}

package com.mz.libcommon.base;

import android.content.Context;

/**
 * A statistics plug-in, named in the SDK config.
 */
public interface IStatistics {
    void onDeviceSuccessfully(Context context);
}

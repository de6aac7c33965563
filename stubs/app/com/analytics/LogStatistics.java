/* Stand-in for the analytics service's statistics plug-in: it logs the device's activation. */
package com.analytics;

import android.content.Context;

import com.mz.libcommon.base.IStatistics;
import com.mz.libcommon.tools.LogUtil;

public class LogStatistics implements IStatistics {
    @Override
    public void onDeviceSuccessfully(Context context) {
        LogUtil.openLog("statistics: device activated " + context.getPackageName());
    }
}

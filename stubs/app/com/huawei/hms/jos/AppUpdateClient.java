/* Stand-in for the Huawei HMS client: the update check, which knows of no update. */
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    /**
     * Answers with update info that holds no ApkUpgradeInfo: there is no update.
     */
    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        callBack.onUpdateInfo(new Intent());
    }

    /**
     * Never reached here: the stand-in offers no update to show.
     */
    public void showUpdateDialog(Activity activity, ApkUpgradeInfo info, boolean mustBtnOne) {
    }
}

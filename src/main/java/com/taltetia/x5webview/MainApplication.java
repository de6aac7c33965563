/*
 * Forwards the application's earliest hooks to MZImp, attachBaseContext with the base context and
 * then onCreate. Both run after super, before any activity exists.
 */
package com.taltetia.x5webview;

import android.app.Application;
import android.content.Context;

import com.mz.libcommon.api.MZImp;

public class MainApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MZImp.getInstance().onAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MZImp.getInstance().onApplicationCreate(this);
    }
}

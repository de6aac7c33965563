/*
 * Gives the game one lazily created singleton. On the first application hook it reads the SDK
 * config and builds the plug-in class named by the channel_plugin key, then forwards each
 * lifecycle and game call unchanged to that plug-in. onAttachBaseContext or onApplicationCreate
 * must run before any other method, because only they create pluginLogic; every other method
 * dereferences it and throws NullPointerException if it is called first or if the plug-in could
 * not be built. Results such as getOAID, getPid and getGid come straight from the plug-in.
 */
package com.mz.libcommon.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mz.libcommon.base.IPluginLogic;
import com.mz.libcommon.listener.IExitListener;
import com.mz.libcommon.listener.IInitListener;
import com.mz.libcommon.listener.ILoginListener;
import com.mz.libcommon.listener.ILogoutListener;
import com.mz.libcommon.listener.IPayListener;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.model.RoleInfo;
import com.mz.libcommon.tools.IPluginFactory;
import com.mz.libcommon.tools.LoadConfig;

/**
 * The SDK's one entry for the game: every call is handed to the channel plug-in named in the SDK
 * config.
 */
public class MZImp {
    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from
     * building two instances.
     */
    private static MZImp instance;
    /**
     * Null until load runs, and still null if IPluginFactory can't build the configured class.
     */
    private IPluginLogic pluginLogic;

    public static synchronized MZImp getInstance() {
        if (instance == null) {
            instance = new MZImp();
        }
        return instance;
    }

    /**
     * LoadConfig.load runs on every call so its context is updated, but the config is parsed only
     * once and the plug-in is built only once, so the second application hook reuses both.
     */
    private void load(Context context) {
        LoadConfig.load(context);
        if (pluginLogic == null) {
            // A missing channel_plugin key passes null to Class.forName; the factory catches the
            // resulting exception and returns null, so no exception reaches this line.
            pluginLogic = (IPluginLogic) IPluginFactory.newPluginNoParam(
                    LoadConfig.getConfig().getString("channel_plugin"));
        }
    }

    public void onAttachBaseContext(Application application, Context base) {
        // Loads with the base context, so the plug-in exists from attachBaseContext onwards.
        load(base);
        pluginLogic.onAttachBaseContext(application, base);
    }

    public void onApplicationCreate(Application application) {
        // If onAttachBaseContext already ran, load here only updates LoadConfig.context; otherwise
        // the plug-in is built here.
        load(application);
        pluginLogic.onApplicationCreate(application);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Activity hooks pass the Activity as the plug-in's Context parameter.
        pluginLogic.onCreate(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        pluginLogic.onStart(activity);
    }

    public void onRestart(Activity activity) {
        pluginLogic.onRestart(activity);
    }

    public void onResume(Activity activity) {
        pluginLogic.onResume(activity);
    }

    public void onPause(Activity activity) {
        pluginLogic.onPause(activity);
    }

    public void onStop(Activity activity) {
        pluginLogic.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        pluginLogic.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        pluginLogic.onNewIntent(activity, intent);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        pluginLogic.onSaveInstanceState(activity, outState);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        pluginLogic.onConfigurationChanged(activity, newConfig);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        pluginLogic.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        pluginLogic.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void init(Activity activity, IInitListener iInitListener) {
        // Init, login, logout, pay and exit report back through listeners, not return values: init
        // through iInitListener, the others through the listeners set below.
        pluginLogic.init(activity, iInitListener);
    }

    public void login(Activity activity) {
        pluginLogic.login(activity);
    }

    public void logout(Activity activity) {
        pluginLogic.logout(activity);
    }

    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        pluginLogic.pay(activity, orderInfo, roleInfo);
    }

    public void enterGame(Activity activity, RoleInfo roleInfo) {
        pluginLogic.enterGame(activity, roleInfo);
    }

    public void createNewRole(Activity activity, RoleInfo roleInfo) {
        pluginLogic.createNewRole(activity, roleInfo);
    }

    public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
        pluginLogic.roleLevelUp(activity, roleInfo);
    }

    public void exitGame() {
        // The plug-in gets no Activity here.
        pluginLogic.exitGame();
    }

    public void setLoginListener(ILoginListener listener) {
        // Listeners are handed to the plug-in and not kept here, so they can only be set once an
        // application hook has built it.
        pluginLogic.setLoginListener(listener);
    }

    public void setLogoutListener(ILogoutListener listener) {
        pluginLogic.setLogoutListener(listener);
    }

    public void setPayListener(IPayListener listener) {
        pluginLogic.setPayListener(listener);
    }

    public void setExitListener(IExitListener listener) {
        pluginLogic.setExitListener(listener);
    }

    public String getOAID() {
        return pluginLogic.getOAID();
    }

    public String getPid() {
        return pluginLogic.getPid();
    }

    public String getGid() {
        return pluginLogic.getGid();
    }
}

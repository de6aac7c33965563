/*
 * Declares what a channel plug-in implements: the application hooks, the activity hooks (which
 * take the activity as a Context), the game's init, login, logout, pay and role reports, the
 * listener setters and the id getters. MZImp builds one implementation by class name through
 * IPluginFactory, so an implementation needs a no-argument constructor that reflection can call.
 * Outcomes of init, login, logout, pay and exit reach the game through the listeners rather than
 * return values.
 */
package com.mz.libcommon.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mz.libcommon.listener.IExitListener;
import com.mz.libcommon.listener.IInitListener;
import com.mz.libcommon.listener.ILoginListener;
import com.mz.libcommon.listener.ILogoutListener;
import com.mz.libcommon.listener.IPayListener;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.model.RoleInfo;

/**
 * A channel plug-in: the application and activity lifecycle and the game's SDK calls.
 */
public interface IPluginLogic {
    void onApplicationCreate(Application context);

    void onAttachBaseContext(Application application, Context context);

    void onConfigurationChanged(Configuration configuration);

    void onTerminate(Application context);

    void onCreate(Context context, Bundle savedInstanceState);

    void onStart(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onNewIntent(Context context, Intent intent);

    void onSaveInstanceState(Context context, Bundle outState);

    void onConfigurationChanged(Context context, Configuration newConfig);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * The outcome goes to iInitListener.
     */
    void init(Context context, IInitListener iInitListener);

    void login(Context context);

    void logout(Context context);

    void pay(Context context, OrderInfo orderInfo, RoleInfo roleInfo);

    /**
     * The role reports take an Activity, not just a Context.
     */
    void enterGame(Activity context, RoleInfo roleInfo);

    void createNewRole(Activity context, RoleInfo roleInfo);

    void roleLevelUp(Activity context, RoleInfo roleInfo);

    void exitGame();

    /**
     * MZImp.getPid and getGid return these values to the game.
     */
    String getPid();

    String getGid();

    void setLoginListener(ILoginListener loginListener);

    void setLogoutListener(ILogoutListener logoutListener);

    void setPayListener(IPayListener payListener);

    void setExitListener(IExitListener exitListener);

    String getOAID();
}

/*
 * Sets up the MZImp singleton with this activity. onCreate first passes the activity and saved
 * state to the SDK, then registers login, logout, pay and exit listeners, then calls init. Each
 * listener only writes a line through LogUtil.openLog, except exit success, which also finishes
 * the activity. Every other overridden lifecycle or system callback calls super first and then
 * forwards its arguments to the MZImp method of the same name. The back key is turned into the
 * SDK's exit flow rather than closing the activity directly.
 */
package com.taltetia.x5webview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mz.libcommon.api.MZImp;
import com.mz.libcommon.listener.IExitListener;
import com.mz.libcommon.listener.IInitListener;
import com.mz.libcommon.listener.ILoginListener;
import com.mz.libcommon.listener.ILogoutListener;
import com.mz.libcommon.listener.IPayListener;
import com.mz.libcommon.model.UserInfo;
import com.mz.libcommon.tools.LogUtil;

/**
 * The game's activity: it hands its lifecycle to the SDK, inits it and logs in once init succeeds.
 */
public class MainActivity extends Activity {
    /**
     * Every log line written here starts with this value followed by a space. The tests find each
     * callback by matching messages that begin with "MainActivity ...", so renaming it changes
     * what they look for.
     */
    public final static String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MZImp sdk = MZImp.getInstance();
        sdk.onCreate(this, savedInstanceState);
        // The listeners are registered before init is called. Login is started from init's success
        // callback, so its result always finds a listener already set.
        sdk.setLoginListener(new ILoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                // Writes the user's token and uid in the form "token=<t> uid=<u>". LoginTest
                // compares this whole line, for example "uid=hw_open-login".
                LogUtil.openLog(TAG + " onLoginSuccess token=" + userInfo.getToken() + " uid=" + userInfo.getUid());
            }

            @Override
            public void onLoginFailed(String msg) {
                // msg can be empty. A sign-in that returns no account then leaves "MainActivity
                // onLoginFailed " in the log, ending in the space.
                LogUtil.openLog(TAG + " onLoginFailed " + msg);
            }
        });
        sdk.setLogoutListener(new ILogoutListener() {
            @Override
            public void onLogoutSuccess() {
                LogUtil.openLog(TAG + " onLogoutSuccess");
            }
        });
        sdk.setPayListener(new IPayListener() {
            @Override
            public void onSuccess(String channel, String data) {
                // Logs as "pay onSuccess <channel> <data>". A channel of "onSuccess" and data of
                // "HwPWSActivity" give "pay onSuccess onSuccess HwPWSActivity".
                LogUtil.openLog(TAG + " pay onSuccess " + channel + " " + data);
            }

            @Override
            public void onCancel(String channel) {
                LogUtil.openLog(TAG + " pay onCancel " + channel);
            }
        });
        sdk.setExitListener(new IExitListener() {
            @Override
            public void onSuccess() {
                LogUtil.openLog(TAG + " exit onSuccess");
                // This is the only place the activity finishes itself, so a back press closes the
                // game only after the SDK reports exit success.
                finish();
            }

            @Override
            public void onFailed(String msg) {
                // The activity stays open here. Declining the exit dialog ends up in this branch
                // with an empty msg.
                LogUtil.openLog(TAG + " exit onFailed " + msg);
            }
        });
        sdk.init(this, new IInitListener() {
            @Override
            public void onInitSuccess() {
                LogUtil.openLog(TAG + " onInitSuccess");
                // Inside the anonymous listener, this refers to the listener, so MainActivity.this
                // passes the activity. If init fails, login is never attempted and only the
                // failure is logged.
                MZImp.getInstance().login(MainActivity.this);
            }

            @Override
            public void onInitFailed(String msg) {
                LogUtil.openLog(TAG + " onInitFailed " + msg);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        MZImp.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MZImp.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MZImp.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MZImp.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MZImp.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MZImp.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MZImp.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MZImp.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MZImp.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MZImp.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unlike the other forwards, this call does not pass the activity to the SDK.
        MZImp.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the platform's default back handling never
        // finishes the activity. exitGame decides instead. Any other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MZImp.getInstance().exitGame();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Launch splash screen that shows its layout with the login button hidden, then opens MainActivity
 * and closes itself when the splash ends.
 */
package com.taltetia.x5webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mz.libcommon.SdkSplashActivity;

public class SplashActivity  extends SdkSplashActivity {
    public final static String TAG = "SplashActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If this activity is not the root of its task, it finishes at once without setting up its
        // layout.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.splash_dialog2);
        //隐藏登录按钮
        Button startGame = findViewById(R.id.btn_login);
        startGame.setVisibility(View.GONE);
    }

    @Override
    public void onSplashStop() {
        System.out.println("onSplashStop");
        // MainActivity is started before finish, so the task is not left empty.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
        System.out.println("SplashActivity");
    }
}

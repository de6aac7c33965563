/*
 * Shows a short toast using the application from AppGlobals.
 */
package com.mz.libcommon.tools;

import android.widget.Toast;

import com.mz.libcommon.global.AppGlobals;

public class ToastUitl {
    public static void showShort(String msg) {
        Toast.makeText(AppGlobals.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }
}

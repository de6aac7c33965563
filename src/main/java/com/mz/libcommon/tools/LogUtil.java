/*
 * Writes SDK messages to Android's log under the MZSDK tag, at info level through openLog and at
 * debug level through d; a null message is logged as "null".
 */
package com.mz.libcommon.tools;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class LogUtil {
    public static final String TAG = "MZSDK";

    public static void openLog(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}

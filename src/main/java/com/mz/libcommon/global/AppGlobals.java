/*
 * Gets the running Application by calling ActivityThread.currentApplication through reflection,
 * and returns null if that call fails.
 */
package com.mz.libcommon.global;

import android.app.Application;

/**
 * The running application, read from the process's ActivityThread.
 */
public class AppGlobals {
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}

/*
 * Holds a static stack of SDK dialogs; closeAll pops every entry and dismisses those still
 * showing, so the stack is empty afterwards.
 */
package com.mz.channel.tools;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The SDK dialogs that are open.
 */
public class DialogStack {
    private static final Deque<Dialog> dialogs = new ArrayDeque<>();

    public static void closeAll(Activity activity) {
        while (!dialogs.isEmpty()) {
            Dialog dialog = dialogs.pop();
            // Dialogs that are already hidden are popped too, without a second dismiss.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}

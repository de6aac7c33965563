/*
 * Notified when logout succeeds; there is no failure callback.
 */
package com.mz.libcommon.listener;

public interface ILogoutListener {
    void onLogoutSuccess();
}

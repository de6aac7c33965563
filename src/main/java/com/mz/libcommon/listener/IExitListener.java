/*
 * Receives the outcome of an exit: success, or a failure message.
 */
package com.mz.libcommon.listener;

public interface IExitListener {
    void onSuccess();

    void onFailed(String msg);
}

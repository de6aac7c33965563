/*
 * Receives whether init succeeded, with a message on failure.
 */
package com.mz.libcommon.listener;

public interface IInitListener {
    void onInitSuccess();

    void onInitFailed(String msg);
}

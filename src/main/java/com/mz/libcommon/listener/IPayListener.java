/*
 * Receives a payment's success with channel and data, or its cancellation.
 */
package com.mz.libcommon.listener;

public interface IPayListener {
    void onSuccess(String channel, String data);

    void onCancel(String channel);
}

/*
 * Receives an answer's text, or the failure's message.
 */
package com.mz.huawei.openapi.interfaces;

public interface CallBack {
    void onSuccess(String response);

    void onError(String response);
}

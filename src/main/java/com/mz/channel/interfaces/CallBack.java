/*
 * Receives a request's parsed result, or an error message as text.
 */
package com.mz.channel.interfaces;

public interface CallBack<T> {
    void onSuccess(T t);

    void onError(String message);
}

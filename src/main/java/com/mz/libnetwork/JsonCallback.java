package com.mz.libnetwork;

import com.xh.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A request's callback, on the main looper. The body is parsed into the subclass's type argument
 * (a String type argument gets the text as it came).
 */
public abstract class JsonCallback<T> {
    public void onSuccess(ApiResponse<T> response) {
    }

    public void onError(ApiResponse<T> response) {
    }

    @SuppressWarnings("unchecked")
    T parse(String text) {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return type == String.class ? (T) text : JSON.parseObject(text, type);
    }
}

package com.mz.huawei.openapi;

import com.mz.huawei.openapi.interfaces.CallBack;
import com.mz.libnetwork.ApiResponse;
import com.mz.libnetwork.ApiService;
import com.mz.libnetwork.JsonCallback;

import java.util.HashMap;

/**
 * The Huawei channel's own calls to full URLs.
 */
public class HttpApi {
    /**
     * POSTs the map as JSON; the answer's text, or the failure's message, comes back on the main
     * looper.
     */
    public static void PostJson(HashMap<String, Object> param, String url, final CallBack callBack) {
        ApiService.postNotHost(url).addParam(param).execute(new JsonCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                super.onSuccess(response);
                callBack.onSuccess(response.body);
            }

            @Override
            public void onError(ApiResponse<String> response) {
                super.onError(response);
                callBack.onError(response.message);
            }
        });
    }
}

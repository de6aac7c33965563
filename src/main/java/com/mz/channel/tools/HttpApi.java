/*
 * Builds the SDK server's requests. Each method starts its parameters from params() (pid and gid)
 * or userParams() (which adds the last token), posts them through ApiService, and uses a Forward
 * subclass to pass the parsed bean, or the failure's message, to the caller's CallBack. init and
 * channelLogin first hand the answer to SDKManager, so its state is updated before the caller
 * hears back. ChannelConfig must be loaded and ApiService initialised before any call, since they
 * supply the pid, gid and base URL.
 */
package com.mz.channel.tools;

import com.mz.channel.SDKManager;
import com.mz.channel.bean.BaseBean;
import com.mz.channel.bean.CheckEnterGameBean;
import com.mz.channel.bean.InitBean;
import com.mz.channel.bean.LoginBean;
import com.mz.channel.bean.OrderBean;
import com.mz.channel.constants.SDKConstants;
import com.mz.channel.interfaces.CallBack;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.tools.LogUtil;
import com.mz.libnetwork.ApiResponse;
import com.mz.libnetwork.ApiService;
import com.mz.libnetwork.JsonCallback;
import com.xh.fastjson.JSON;

import java.util.HashMap;

/**
 * The SDK server's calls, under the base URL given to ApiService. Every call sends the game's pid
 * and gid.
 */
public class HttpApi {

    /** Hands the parsed body, or the failure's message, on to a CallBack. */
    private abstract static class Forward<T> extends JsonCallback<T> {
        /**
         * May be null; the handlers then skip the callback, and a failure is only logged.
         */
        private final CallBack<T> callBack;

        Forward(CallBack<T> callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(ApiResponse<T> response) {
            super.onSuccess(response);
            if (callBack != null) {
                // The body is passed on as parsed, without checking the server's code field, so
                // callers must check getCode() themselves.
                callBack.onSuccess(response.body);
            }
        }

        @Override
        public void onError(ApiResponse<T> response) {
            super.onError(response);
            // When no HTTP answer came, status is 0 and message holds the exception text set by
            // Request.
            LogUtil.openLog("request failed: " + response.status + " " + response.message);
            if (callBack != null) {
                callBack.onError(response.message);
            }
        }
    }

    /**
     * A new map is built for each call, so callers can add keys without touching other requests;
     * the values are null if ChannelConfig.loadConfig has not run.
     */
    private static HashMap<String, Object> params() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", ChannelConfig.getXhPid());
        params.put("gid", ChannelConfig.getXhGid());
        return params;
    }

    /**
     * Adds the last token kept by SDKManager, for calls made on behalf of the logged-in user.
     */
    private static HashMap<String, Object> userParams() {
        HashMap<String, Object> params = params();
        params.put("token", SDKManager.getInstance().getLasetToken());
        return params;
    }

    /**
     * A successful answer is handed to SDKManager.setInitBean before the callback.
     */
    public static void init(CallBack<InitBean> callBack) {
        ApiService.post("/api/sdk/init").addParam(params()).execute(new Forward<InitBean>(callBack) {
            @Override
            public void onSuccess(ApiResponse<InitBean> response) {
                InitBean initBean = response.body;
                // getCode is checked for null first, because comparing a null Integer with an int
                // would throw while unboxing; only code 200 stores the bean, and other answers
                // still reach the callback.
                if (initBean != null && initBean.getCode() != null
                        && initBean.getCode() == SDKConstants.Codes.success) {
                    SDKManager.getInstance().setInitBean(initBean);
                }
                // super forwards to the caller's CallBack afterwards, so SDKManager already holds
                // the bean when the caller reacts.
                super.onSuccess(response);
            }
        });
    }

    public static void deviceLog() {
        // The empty braces make a concrete subclass of Forward<BaseBean>, which JsonCallback.parse
        // needs in order to read the body type from the generic superclass; with a null CallBack,
        // the answer is dropped and only a failure is logged.
        ApiService.post("/api/sdk/device_log").addParam(params()).execute(new Forward<BaseBean>(null) {
        });
    }

    /**
     * Each answer, or null where none was parsed, goes to SDKManager.handleLoginSuccess before the
     * callback.
     */
    public static void channelLogin(CallBack callBack, HashMap<String, Object> channelParam) {
        HashMap<String, Object> params = params();
        // channelParam is added after pid and gid, so a channel key named pid or gid replaces
        // them.
        params.putAll(channelParam);
        ApiService.post("/api/sdk/channel_login").addParam(params).execute(new Forward<LoginBean>(callBack) {
            @Override
            public void onSuccess(ApiResponse<LoginBean> response) {
                // SDKManager sees every parsed answer, including answers with a failure code,
                // before the caller does.
                SDKManager.getInstance().handleLoginSuccess(response.body);
                super.onSuccess(response);
            }

            @Override
            public void onError(ApiResponse<LoginBean> response) {
                // SDKManager is called on a transport or HTTP failure too, with null as the
                // answer.
                SDKManager.getInstance().handleLoginSuccess(null);
                super.onError(response);
            }
        });
    }

    /**
     * The order is made from SDKManager's OrderInfo and RoleInfo.
     */
    public static void payOrder(CallBack<OrderBean> callBack) {
        // orderInfo is read straight away, so SDKManager must hold an order before payOrder is
        // called.
        OrderInfo orderInfo = SDKManager.getInstance().getOrderInfo();
        HashMap<String, Object> params = userParams();
        params.put("cp_order_id", orderInfo.cpOrderId);
        params.put("price", orderInfo.price);
        params.put("goods_name", orderInfo.getGoodsName());
        // The role is sent as a JSON string inside the JSON body, not as a nested object.
        params.put("role", JSON.toJSONString(SDKManager.getInstance().getRoleInfo()));
        ApiService.post("/api/sdk/order").addParam(params).execute(new Forward<OrderBean>(callBack) {
        });
    }

    public static void roleLog(CallBack<BaseBean> callBack, String roleJson, String action) {
        HashMap<String, Object> params = userParams();
        // roleJson and action are sent as given, next to pid, gid and token.
        params.put("role", roleJson);
        params.put("action", action);
        ApiService.post("/api/sdk/role_log").addParam(params).execute(new Forward<BaseBean>(callBack) {
        });
    }

    public static void checkEnterGame(CallBack<CheckEnterGameBean> callBack) {
        // Only pid, gid and token are sent.
        ApiService.post("/api/sdk/check_enter_game").addParam(userParams())
                .execute(new Forward<CheckEnterGameBean>(callBack) {
                });
    }
}

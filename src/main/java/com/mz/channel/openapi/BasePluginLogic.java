/*
 * Acts as the abstract base for a channel plugin, sending each SDK call either to channel-specific
 * abstract hooks or to a delegate plugin created by IPluginFactory when the application starts.
 * Lifecycle callbacks run the channel hook first and then forward to the delegate if one exists.
 * After a successful init, the static Device decides where calls go: its login flag routes init,
 * login and logout, and its play flag, refreshed from each order response, routes payment.
 * Listeners, the current activity, order info and role info are shared through the SDKManager
 * singleton. onApplicationCreate must run before anything else, because it sets up the network,
 * the database and the delegate.
 */
package com.mz.channel.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.mz.channel.SDKManager;
import com.mz.channel.bean.BaseBean;
import com.mz.channel.bean.Device;
import com.mz.channel.bean.InitBean;
import com.mz.channel.bean.OrderBean;
import com.mz.channel.constants.SDKConstants;
import com.mz.channel.interfaces.CallBack;
import com.mz.channel.tools.ChannelConfig;
import com.mz.channel.tools.HttpApi;
import com.mz.libcommon.base.IPluginLogic;
import com.mz.libcommon.base.IStatistics;
import com.mz.libcommon.global.AppGlobals;
import com.mz.libcommon.listener.IExitListener;
import com.mz.libcommon.listener.IInitListener;
import com.mz.libcommon.listener.ILoginListener;
import com.mz.libcommon.listener.ILogoutListener;
import com.mz.libcommon.listener.IPayListener;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.model.RoleInfo;
import com.mz.libcommon.tools.IPluginFactory;
import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.PluginUtils;
import com.mz.libcommon.tools.SpUtils;
import com.mz.libcommon.tools.ToastUitl;
import com.mz.libcommon.tools.database.DatabaseUtils;
import com.mz.libcommon.tools.encrypt.EncryptUtils;
import com.mz.libnetwork.ApiService;
import com.xh.fastjson.JSON;
import com.xh.fastjson.JSONObject;

import java.util.HashMap;

/**
 * 渠道插件基类
 */
public abstract class BasePluginLogic implements IPluginLogic {
    /**
     * Holds the last successful init response; only doInit writes it, and only when the code
     * equals the success constant.
     */
    private InitBean mInitBean;
    /**
     * Static, so every instance shares it. It is null until init succeeds or an order response
     * carries a device, and whichever of those runs last sets the value that routing reads.
     */
    private static Device device;
    /**
     * Delegate created in onApplicationCreate; when the factory returns null, every forwarding
     * step below is skipped and all routing falls to the channel hooks.
     */
    private IPluginLogic iPluginLogic;
    private Context loginContext;
    /**
     * Set on each logout call and handed to logoutChannel on the channel route.
     */
    private Context logoutContext;

    @Override
    public void onApplicationCreate(Application context) {
        // Config, network and database are set up before the channel hook, so they are already
        // initialized when the subclass's onChannelApplicationCreate runs.
        ChannelConfig.loadConfig();
        ApiService.init("https://api.channel-sdk.example", null);
        DatabaseUtils.initHelper(context,SDKConstants.USER_DATA_BASE);
        onChannelApplicationCreate(context);

        // The delegate is created only after the channel hook, so the channel's application setup
        // always runs first.
        iPluginLogic = (IPluginLogic) IPluginFactory.newPluginNoParam("com.xh.sdk.openapi.XhSdkPluginLogic");
        if (iPluginLogic != null) {
            iPluginLogic.onApplicationCreate(context);
        }
    }

    @Override
    public void onAttachBaseContext(Application application, Context context) {
        // Only the channel hook is called here; the delegate gets no attach-base-context call.
        onChannelAttachBaseContext(application, context);
    }


    /**
     * Empty: neither the channel nor the delegate hears about this overload, unlike the Context
     * overload further down.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    /**
     * Empty: termination reaches neither the channel nor the delegate.
     */
    @Override
    public void onTerminate(Application context) {

    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        // The cast requires the context to be an Activity, or a ClassCastException is thrown.
        // Storing it lets later code such as login reach the activity through SDKManager.
        SDKManager.getInstance().setGameActivity((Activity) context);
        onChannelCreate(context, savedInstanceState);
        if (iPluginLogic != null) {
            iPluginLogic.onCreate(context, savedInstanceState);
        }
    }

    @Override
    public void onStart(Context context) {
        SDKManager.getInstance().setGameActivity((Activity) context);
        onChannelStart(context);
        if (iPluginLogic != null) {
            iPluginLogic.onStart(context);
        }
    }

    @Override
    public void onRestart(Context context) {
        SDKManager.getInstance().setGameActivity((Activity) context);
        onChannelRestart(context);
        if (iPluginLogic != null) {
            iPluginLogic.onRestart(context);
        }
    }

    @Override
    public void onResume(Context context) {
        SDKManager.getInstance().setGameActivity((Activity) context);
        onChannelResume(context);
        if (iPluginLogic != null) {
            iPluginLogic.onResume(context);
        }
    }

    @Override
    public void onPause(Context context) {
        // Pause, stop and destroy do not update the stored game activity, so it keeps the one last
        // seen in create, start, restart or resume.
        onChannelPause(context);
        if (iPluginLogic != null) {
            iPluginLogic.onPause(context);
        }
    }

    @Override
    public void onStop(Context context) {
        onChannelStop(context);
        if (iPluginLogic != null) {
            iPluginLogic.onStop(context);
        }
    }

    @Override
    public void onDestroy(Context context) {
        onChannelDestroy(context);
        if (iPluginLogic != null) {
            iPluginLogic.onDestroy(context);
        }
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        onChannelNewIntent(context, intent);
        if (iPluginLogic != null) {
            iPluginLogic.onNewIntent(context, intent);
        }
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {
        onChannelSaveInstanceState(context, outState);
        if (iPluginLogic != null) {
            iPluginLogic.onSaveInstanceState(context, outState);
        }
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        onChannelConfigurationChanged(context, newConfig);
        if (iPluginLogic != null) {
            iPluginLogic.onConfigurationChanged(context, newConfig);
        }
    }

    @Override
    public void onActivityResult(final Context context, final int requestCode, final int resultCode, final Intent data) {
        onChannelActivityResult(context, requestCode, resultCode, data);
        if (iPluginLogic != null) {
            iPluginLogic.onActivityResult(context, requestCode, resultCode, data);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        onChannelRequestPermissionsResult(requestCode, permissions, grantResults);
        if (iPluginLogic != null) {
            iPluginLogic.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void init(final Context context, IInitListener iInitListener) {
        // The listener is stored in SDKManager before the request is sent.
        SDKManager.getInstance().setiInitListener(iInitListener);
        IStatistics iStatistics = PluginUtils.getInstance().getiStatistics();
        doInit(context, iInitListener);
        // This runs after doInit returns, not from the success callback, so it fires whatever the
        // init response turns out to be.
        if (iStatistics != null) {
            iStatistics.onDeviceSuccessfully(context);
        }
    }

    private void doInit(Context context, IInitListener iInitListener) {
        // On success with a null listener nothing is done, not even storing the result. On error
        // the toast is shown and the listener is told of the failure.
        HttpApi.init(new CallBack<InitBean>() {
            @Override
            public void onSuccess(InitBean initBean) {
                if (iInitListener != null) {
                    if (initBean != null && initBean.getCode() == SDKConstants.Codes.success) {
                        // Runs the OAID step, which only acts once the privacy flag is stored as
                        // true.
                        isInitOaid(context);
                        mInitBean = initBean;
                        //请求日志
                        HttpApi.deviceLog();
                        // From here, device is the routing state that login and logout read until
                        // a pay response replaces it.
                        device = SDKManager.getInstance().getDevice();
                        if (device != null && device.login && iPluginLogic != null) {//开启登录时走XH插件,否则走渠道
                            // On the delegate route, the delegate gets the same listener and
                            // reporting success or failure is left to it. On the channel route,
                            // onInitSuccess is reported as soon as initChannel returns, whatever
                            // the channel itself does.
                            iPluginLogic.init(context, iInitListener);
                        } else {
                            initChannel(context, iInitListener);
                            iInitListener.onInitSuccess();
                        }
                    } else {
                        iInitListener.onInitFailed(initBean != null ? initBean.getMsg() : null);
                    }
                }

            }

            @Override
            public void onError(String message) {
                // Shows the network toast before the failure is reported.
                networkConnectionFailed(context);
                if (iInitListener != null) {
                    iInitListener.onInitFailed(message);
                }
            }
        });

    }

    @Override
    public void login(final Context context) {
        LogUtil.openLog(getClass().getName() + " login: " + device);
        // The cast needs an Activity. Storing it first ensures getGameActivity below returns this
        // activity.
        SDKManager.getInstance().setGameActivity((Activity) context);
        // Before init succeeds, device is null and login always goes to the channel, as it does
        // when no delegate exists.
        if (device != null && device.login && iPluginLogic != null) {
            if (iPluginLogic != null) {
                // The delegate's login is posted to the stored activity's UI thread, so the log
                // line after it may run before the delegate's login does.
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iPluginLogic.login(context);
                    }
                });
                LogUtil.openLog(getClass().getName() + " iPluginLogic.login(context) ");
            }
        } else {
            loginChannel(context);
        }
    }

    /**
     * Synchronized on this instance, so concurrent callers send their channelLogin requests one at
     * a time. The channel parameters go to HttpApi unchanged.
     */
    public synchronized void xhLogin(CallBack callBack, HashMap<String, Object> channelParam) {
        HttpApi.channelLogin(callBack, channelParam);
    }

    @Override
    public void logout(final Context context) {
        this.logoutContext = context;
        if (device != null && device.login && iPluginLogic != null) {
            if (iPluginLogic != null) {
                // On the delegate route, SDKManager's login state is left as it is; the delegate
                // handles logout itself.
                iPluginLogic.logout(context);
            }
        } else {
            ILogoutListener logoutListener = SDKManager.getInstance().getLogoutListener();
            // The login state is cleared even when no logout listener is set, but logoutChannel
            // runs only when one exists.
            SDKManager.getInstance().setLogin(false);
            if (logoutListener != null) {
                logoutChannel(logoutContext, logoutListener);
            }
        }
    }

    @Override
    public void pay(final Context context, final OrderInfo orderInfo, final RoleInfo roleInfo) {
        // orderInfo is dereferenced here, so it must not be null.
        LogUtil.openLog("HttpApi.payOrder===>cpOrderId:" + orderInfo.cpOrderId);
        // The order is stored before the request, so channel code can read it from SDKManager when
        // payChannel runs.
        SDKManager.getInstance().setOrderInfo(orderInfo);
        HttpApi.payOrder(new CallBack<OrderBean>() {
            @Override
            public void onSuccess(OrderBean orderBean) {
                // orderBean is dereferenced without a check, so a null response would throw here.
                LogUtil.openLog("HttpApi.payOrder===>onSuccess:" + orderBean.code);
                if (orderBean.code == SDKConstants.Codes.success) {
                    if (!TextUtils.isEmpty(orderBean.data.device)) {
                        // The encrypted device string is decoded with the game key and parsed into
                        // Device, which overwrites the static value. For example, if init returned
                        // login=true and this order returns play=false, this payment goes to
                        // payChannel and later logins see the new device.
                        String deviceStr = EncryptUtils.decodeString(orderBean.data.device, ChannelConfig.getXhGameKey());
                        LogUtil.openLog("pay device: " + deviceStr);
                        device = JSONObject.parseObject(deviceStr, Device.class);
                    }
                    // If play is set but no delegate exists, the payment goes to the channel.
                    // Non-success order codes and failed requests are told as a cancel.
                    if (device != null && device.play && iPluginLogic != null) {//开启支付时走XH插件,否则走渠道
                        if (iPluginLogic != null) {
                            iPluginLogic.pay(context, orderInfo, roleInfo);
                        }
                    } else {
                        // The channel gets the server's orderBean, not the caller's orderInfo.
                        payChannel(context, orderBean);
                    }
                } else {
                    payCancelled();
                }
            }

            @Override
            public void onError(String message) {
                LogUtil.openLog("HttpApi.payOrder===>onError:" + message);
                networkConnectionFailed(context);
                payCancelled();
            }

            // Reports a cancel tagged with the subclass's runtime class name; it does nothing when
            // no pay listener is set.
            private void payCancelled() {
                IPayListener payListener = SDKManager.getInstance().getPayListener();
                if (payListener != null) {
                    payListener.onCancel(BasePluginLogic.this.getClass().getName());
                }
            }

        });
    }


    @Override
    public void enterGame(Activity context, RoleInfo roleInfo) {
        // Role events ignore the device flags: the delegate is told first, then the role is
        // stored, reported to the server and passed to the channel hook. The other two role
        // methods follow the same order.
        if (iPluginLogic != null) {
            iPluginLogic.enterGame(context, roleInfo);
        }
        SDKManager.getInstance().setRoleInfo(roleInfo);
        commitRoleInfo(roleInfo, SDKConstants.RoleAction.enterGame);
        channeEnterGame(context, roleInfo);
    }

    @Override
    public void createNewRole(Activity context, RoleInfo roleInfo) {
        if (iPluginLogic != null) {
            iPluginLogic.createNewRole(context, roleInfo);
        }
        SDKManager.getInstance().setRoleInfo(roleInfo);
        commitRoleInfo(roleInfo, SDKConstants.RoleAction.roleCreate);
        channeCreateNewRole(context, roleInfo);
    }

    @Override
    public void roleLevelUp(Activity context, RoleInfo roleInfo) {
        if (iPluginLogic != null) {
            iPluginLogic.roleLevelUp(context, roleInfo);
        }
        SDKManager.getInstance().setRoleInfo(roleInfo);
        commitRoleInfo(roleInfo, SDKConstants.RoleAction.roleUplevel);
        channeRoleLevelUp(context, roleInfo);
    }

    @Override
    public void exitGame() {
        // Exit always goes to the channel; the delegate is never told.
        exitChannelGame();
    }

    @Override
    public String getPid() {
        // Both ids are read from ChannelConfig, so they are only valid after loadConfig has run in
        // onApplicationCreate.
        return ChannelConfig.getXhPid();
    }

    @Override
    public String getGid() {
        return ChannelConfig.getXhGid();
    }

    @Override
    public void setLoginListener(ILoginListener loginListener) {
        // Each listener goes to both the delegate and SDKManager, so either route can report
        // results.
        if (iPluginLogic != null) {
            iPluginLogic.setLoginListener(loginListener);
        }
        SDKManager.getInstance().setLoginListener(loginListener);
    }

    @Override
    public void setLogoutListener(ILogoutListener logoutListener) {
        if (iPluginLogic != null) {
            iPluginLogic.setLogoutListener(logoutListener);
        }
        SDKManager.getInstance().setLogoutListener(logoutListener);
    }

    @Override
    public void setPayListener(IPayListener payListener) {
        if (iPluginLogic != null) {
            iPluginLogic.setPayListener(payListener);
        }
        SDKManager.getInstance().setPayListener(payListener);
    }

    @Override
    public void setExitListener(IExitListener exitListener) {
        // The exit listener is only stored in SDKManager and not forwarded, which matches exitGame
        // going only to the channel.
        SDKManager.getInstance().setiExitListener(exitListener);
    }

    /**
     * Lifecycle hooks for the subclass; each is called after the base class's own step and before
     * the delegate is called.
     */
    public abstract void onChannelApplicationCreate(Application context);

    public abstract void onChannelAttachBaseContext(Application application, Context base);

    public abstract void onChannelCreate(Context context, Bundle savedInstanceState);

    public abstract void onChannelStart(Context context);

    public abstract void onChannelRestart(Context context);

    public abstract void onChannelResume(Context context);

    public abstract void onChannelPause(Context context);

    public abstract void onChannelStop(Context context);

    public abstract void onChannelDestroy(Context context);

    public abstract void onChannelNewIntent(Context context, Intent intent);

    public abstract void onChannelSaveInstanceState(Context context, Bundle outState);

    public abstract void onChannelConfigurationChanged(Context context, Configuration newConfig);

    public abstract void onChannelActivityResult(Context context, int requestCode, int resultCode, Intent data);

    public abstract void onChannelRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);


    /**
     * Called only on the channel route after a successful init; the base class reports success as
     * soon as this returns.
     */
    public abstract void initChannel(Context context, IInitListener iInitListener);

    /**
     * Called when device is null, its login flag is false, or no delegate exists.
     */
    public abstract void loginChannel(Context context);

    /**
     * Receives logoutContext and is called only when a logout listener is registered.
     */
    public abstract void logoutChannel(Context context, ILogoutListener logoutListener);

    /**
     * Receives the server's order response; called when play is false, device is null or no
     * delegate exists.
     */
    public abstract void payChannel(Context context, OrderBean orderBean);

    public abstract void channeEnterGame(Activity context, RoleInfo roleInfo);

    public abstract void channeCreateNewRole(Activity context, RoleInfo roleInfo);

    public abstract void channeRoleLevelUp(Activity context, RoleInfo roleInfo);

    public abstract void exitChannelGame();

    /**
     * Serializes the role to JSON with fastjson and sends it with the action label. A success only
     * logs, and errors are dropped, so nothing is retried or reported to the game.
     */
    public void commitRoleInfo(RoleInfo roleInfo, String roleAction) {
        HttpApi.roleLog(new CallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                if (baseBean.code == SDKConstants.Codes.success) {
                    LogUtil.openLog("commitRoleInfo roleAction: " + roleAction + " " + roleInfo.toString());
                }
            }

            @Override
            public void onError(String message) {

            }
        }, JSON.toJSONString(roleInfo), roleAction);
    }

    private void initOaidSDK(Context context) {
    }




    @Override
    public String getOAID() {
            // Uses the application from AppGlobals rather than any passed context; a null or empty
            // result becomes an empty string.
            String oaid = DeviceIdentifier.getAndroidID(AppGlobals.getApplication());
            LogUtil.openLog("getOAID: " + oaid);
            return TextUtils.isEmpty(oaid) ? "" : oaid;
    }

    /**
     * 同意隐私协议后初始化oaid
     */
    private void isInitOaid(Context context) {
        // The flag defaults to false, so until it has been stored as true the OAID step is skipped
        // on every init.
        boolean Protocol_state = (boolean) SpUtils.getValue(SDKConstants.Protocol_state, false);
        if (Protocol_state) {
            initOaidSDK(context);
        }
    }

    public void networkConnectionFailed(Context context) {
        // Only shows a short toast; the callers still report the failure or cancel to their
        // listeners themselves.
        ToastUitl.showShort("网络连接失败，请重新尝试~");
    }

}

/*
 * Holds process-wide SDK state in one lazily created instance: the init response, the decoded
 * device info, the login result with its parsed user info, the game activity, order and role data,
 * and the listeners the game registers. setInitBean must be given the init response so that the
 * Device can be decrypted and parsed from it. A login ends in handleLoginSuccess, which closes
 * dialogs, records the login flag, stores the login bean and hands a UserInfo to the login
 * listener. Storing the login bean also parses the user info and saves the access token through
 * SpUtils. Apart from getInstance, fields are plain and read or written without locking.
 */
package com.mz.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mz.channel.bean.BallConfigBean;
import com.mz.channel.bean.Device;
import com.mz.channel.bean.ExitGameBean;
import com.mz.channel.bean.InitBean;
import com.mz.channel.bean.LoginBean;
import com.mz.channel.bean.RealnameInfoBean;
import com.mz.channel.bean.SdkUserInfo;
import com.mz.channel.bean.Uinfo;
import com.mz.channel.constants.SDKConstants;
import com.mz.channel.dialog.LoginDialogTips;
import com.mz.channel.tools.ChannelConfig;
import com.mz.channel.tools.DialogStack;
import com.mz.libcommon.global.AppGlobals;
import com.mz.libcommon.listener.IExitListener;
import com.mz.libcommon.listener.IInitListener;
import com.mz.libcommon.listener.ILoginListener;
import com.mz.libcommon.listener.ILogoutListener;
import com.mz.libcommon.listener.IPayListener;
import com.mz.libcommon.listener.ISwitchAccountListener;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.model.RoleInfo;
import com.mz.libcommon.model.UserInfo;
import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.SpUtils;
import com.mz.libcommon.tools.encrypt.EncryptUtils;
import com.xh.fastjson.JSONObject;

import java.io.File;

public class SDKManager {
    /**
     * Public and non-final, so other code can read or replace the shared instance without going
     * through getInstance.
     */
    public static SDKManager instance;
    private LoginDialogTips loginDialogTips;

    private InitBean initBean;
    private BallConfigBean ballConfigBean;
    private Device device;

    Handler mainHandler;

    private LoginBean loginBean;
    private Uinfo uinfo;
    private SdkUserInfo sdkUserInfo;

    private IInitListener iInitListener;
    private ILoginListener loginListener;
    private ISwitchAccountListener switchAccountListener;
    private ILogoutListener logoutListener;
    private IPayListener payListener;
    public IExitListener iExitListener;
    private OrderInfo orderInfo;
    private RoleInfo roleInfo;
    private Activity GameActivity;
    private ExitGameBean mExitGameBean;
    private boolean isAdult;
    private boolean isLogin = false;
    private RealnameInfoBean realnameInfoBean;

    public SDKManager() {
    }

    /**
     * Synchronized so two threads making the first call cannot each build an instance; the
     * constructor is public, so separate instances can still be made directly.
     */
    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    /**
     * Created on first call and reused after; it is bound to the main looper, so work posted to it
     * runs on the UI thread.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
            return mainHandler;
        }
        return mainHandler;
    }

    public Activity getGameActivity() {
        return GameActivity;
    }

    public void setGameActivity(Activity gameActivity) {
        GameActivity = gameActivity;
    }

    public InitBean getInitBean() {
        return initBean;
    }

    public void setInitBean(InitBean initBean) {
        // The device field of the init response is decoded with the channel's game key, and the
        // resulting JSON text is parsed into a Device below. initBean, its data and data.common
        // must be non-null, or a NullPointerException is thrown before anything is stored.
        String xhDecodeResult = EncryptUtils.decodeString(initBean.data.common.device, ChannelConfig.getXhGameKey());
        LogUtil.openLog("device: " + xhDecodeResult);
        // The cache directory is only printed; nothing here uses it further.
        File cacheDir =  AppGlobals.getApplication().getCacheDir();
        System.out.println("========》"+cacheDir.getPath());
        device = JSONObject.parseObject(xhDecodeResult, Device.class);
        // Assigned last, so if decoding or parsing throws, initBean keeps its previous value.
        this.initBean = initBean;
    }

    public Device getDevice() {
        return device;
    }
    public BallConfigBean getBallConfigBean() {
        return ballConfigBean;
    }

    public void setBallConfigBean(BallConfigBean ballConfigBean) {
        this.ballConfigBean = ballConfigBean;
    }

    public LoginBean getLoginBean() {
        return loginBean;
    }

    public void setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
        Log.i("MZHY", " uinfo json :" + loginBean.data.getUinfoJson());
        LogUtil.d(" uinfo json :" + loginBean.data.getUinfoJson());
        // uinfo is rebuilt from this bean's JSON on each call, so getUinfo reflects the most
        // recent stored login.
        this.uinfo = new Uinfo().parseUinfo(loginBean.data.getUinfoJson());
        // Saving the access token here lets getLasetToken return it later through SpUtils.
        SpUtils.putValue(SDKConstants.token, loginBean.data.access_token);
    }

    public Uinfo getUinfo() {
        return uinfo;
    }

    public String getLasetToken() {
        // Returns the saved token, or "" when none has been saved; the cast requires the stored
        // value to be a String.
        return (String) SpUtils.getValue(SDKConstants.token, "");
    }

    public SdkUserInfo getSdkUserInfo() {
        return sdkUserInfo;
    }

    public IInitListener getiInitListener() {
        return iInitListener;
    }

    public void setiInitListener(IInitListener iInitListener) {
        this.iInitListener = iInitListener;
    }

    public ILoginListener getLoginListener() {
        return loginListener;
    }
    public void setLoginListener(ILoginListener loginListener) {
        this.loginListener = loginListener;
    }
    public ISwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setSwitchAccountListener(ISwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    public ILogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(ILogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }
    public IPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(IPayListener payListener) {
        this.payListener = payListener;
    }

    public IExitListener getiExitListener() {
        return iExitListener;
    }

    public void setiExitListener(IExitListener iExitListener) {
        this.iExitListener = iExitListener;
    }
    /**
     * All SDK dialogs are closed and the login flag is set before the bean is checked, on the
     * failure paths as well; the flag is true only for a success code.
     */
    public void handleLoginSuccess(LoginBean loginBean) {
        LogUtil.openLog("handleLoginSuccess");
        DialogStack.closeAll(SDKManager.getInstance().getGameActivity());
        // Example: a bean with the success code sets true, while a null bean or any other code
        // sets false, so a failed attempt clears a flag left by an earlier login.
        setLogin(loginBean != null && loginBean.getCode() == SDKConstants.Codes.success);
        if (loginBean == null) {
            if (loginListener != null) {
                loginListener.onLoginFailed("");
            }
            return;
        }
        if (loginBean.getCode() != SDKConstants.Codes.success) {
            if (loginListener != null) {
                loginListener.onLoginFailed(loginBean.getMsg());
            }
            return;
        }
        // Must run before the UserInfo is built, because it sets the uinfo whose uid is read
        // below.
        SDKManager.getInstance().setLoginBean(loginBean);
            LogUtil.openLog("setLoginBean(loginBean)");
        if (loginListener != null) {

            UserInfo ui = new UserInfo();
            ui.setToken(loginBean.data.access_token);
            // The token comes from the bean's access_token and the uid from the uinfo parsed in
            // setLoginBean.
            ui.setUid(SDKManager.getInstance().getUinfo().uid);

            loginListener.onLoginSuccess(ui);
        }else {
            LogUtil.openLog("loginListener == null");
            UserInfo ui = new UserInfo();
            ui.setToken(loginBean.data.access_token);
            ui.setUid(SDKManager.getInstance().getUinfo().uid);
            if (SDKManager.getInstance().getLoginListener() != null) {
                SDKManager.getInstance().getLoginListener().onLoginSuccess(ui);
            }
        }
    }
    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public ExitGameBean getmExitGameBean() {
        return mExitGameBean;
    }

    /**
     * False until setAdult is called; nothing in this class sets it.
     */
    public boolean isAdult() {
        return isAdult;
    }

    public void setAdult(boolean adult) {
        isAdult = adult;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

}

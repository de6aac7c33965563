/*
 * Connects the host SDK's channel hooks to the HMS account, game, in-app purchase and app update
 * libraries. Login runs from loginChannel through the activity result for request code 3000, then
 * the player lookup, the server login in xhLogin and the checks for minor players. Payment runs
 * from payChannel through the environment check, the product lookup and the cashier, whose result
 * comes back under request code 6666 to handlePay. A paid purchase, or one still owned, is posted
 * to the order's notify URL and to the fee endpoint, then consumed so it can be bought again. The
 * steps share state through fields: the static order bean and its SharedPreferences copy, the
 * players client, the player and transaction ids, and the timer that repeats the minor check.
 */
package com.mz.huawei.openapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.AppPlayerInfo;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.mz.channel.SDKManager;
import com.mz.channel.bean.BaseBean;
import com.mz.channel.bean.CheckEnterGameBean;
import com.mz.channel.bean.OrderBean;
import com.mz.channel.constants.SDKConstants;
import com.mz.channel.interfaces.CallBack;
import com.mz.channel.openapi.BasePluginLogic;
import com.mz.channel.tools.ChannelConfig;
import com.mz.huawei.config.HuaWeiConfig;
import com.mz.huawei.openapi.utils.JsonUtils;
import com.mz.libcommon.listener.IInitListener;
import com.mz.libcommon.listener.ILogoutListener;
import com.mz.libcommon.listener.IPayListener;
import com.mz.libcommon.model.RoleInfo;
import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.SpUtils;
import com.mz.libnetwork.ApiResponse;
import com.mz.libnetwork.ApiService;
import com.mz.libnetwork.JsonCallback;
import com.mz.libnetwork.Request;
import com.xh.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;

/**
 * Most methods start an asynchronous HMS task and return at once. Results reach the game only
 * through SDKManager listeners inside the callbacks, so the order of outcomes is set by the
 * callbacks and not by the calling code.
 */
public class HuaWeiPluginLogic extends BasePluginLogic {

    /**
     * Set by initChannel and read again when the SDK init is retried, so a retry uses the context
     * that was first passed in.
     */
    private Context context;
    /**
     * Kept for the same init retry; only a successful init calls it.
     */
    private IInitListener iInitListener;
    /**
     * Builder of the last stop-play dialog built by timerTask; it is a field so that the anonymous
     * callback can assign it.
     */
    private AlertDialog.Builder dialog;
    /**
     * Written false when the server login returns a code other than success.
     */
    private boolean isLogin;

    /**
     * Application创建时加载渠道配置
     */
    @Override
    public void onChannelApplicationCreate(Application application) {
        HuaWeiConfig.loadConfig();
        AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(application);
        // Overlays the AGConnect config with agconnect-services.json from the assets, so the
        // library reads its settings from that file; the stream is opened only when the library
        // asks for it.
        config.overlayWith(new LazyInputStream(application) {
            @Override
            public InputStream get(Context context) {
                try {
                    return context.getAssets().open("agconnect-services.json");
                } catch (IOException e) {
                    // A missing or unreadable asset returns null instead of throwing out of the
                    // library's callback.
                    return null;
                }
            }
        });
        // Gives the HMS utility the Application before any activity hook runs.
        HuaweiMobileServicesUtil.setApplication(application);
    }

    public void onChannelAttachBaseContext(Application application, Context base) {
    }

    /**
     * 渠道生命周期
     */
    public void onChannelCreate(Context context, Bundle savedInstanceState) {
        // Runs on every create and needs SDKManager's game activity to be set already, because
        // checkUpdate reads that activity and not the context passed in here.
        checkUpdate();
    }

    /**
     * 未成年玩家每5分钟检查一次是否允许继续游戏
     */
    Timer reportTimer = new Timer();

    public void onChannelStart(Context context) {
    }

    public void onChannelRestart(Context context) {
    }

    /**
     * The floating buoy is shown on resume and hidden on pause. Both act on the game activity from
     * SDKManager, not on the context argument.
     */
    public void onChannelResume(Context context) {
        //显示浮标
        BuoyClient buoyClient = Games.getBuoyClient(SDKManager.getInstance().getGameActivity());
        // A null client is skipped, so the call does nothing in that case.
        if (buoyClient != null) {
            buoyClient.showFloatWindow();
        }
    }

    public void onChannelPause(Context context) {
        //隐藏浮标
        BuoyClient buoyClient = Games.getBuoyClient(SDKManager.getInstance().getGameActivity());
        if (buoyClient != null) {
            buoyClient.hideFloatWindow();
        }
    }

    public void onChannelStop(Context context) {
    }

    /**
     * Purge drops cancelled tasks, then cancel ends the timer thread, so no minor check runs after
     * destroy.
     */
    public void onChannelDestroy(Context context) {
        reportTimer.purge();
        reportTimer.cancel();
    }

    public void onChannelNewIntent(Context context, Intent intent) {

    }

    public void onChannelSaveInstanceState(Context context, Bundle outState) {
    }

    public void onChannelConfigurationChanged(Context context, Configuration newConfig) {
    }

    /**
     * Both handlers receive every result and each tests its own request codes (3000 for login,
     * 6666 and 8888 for pay), so the order of the two calls does not matter.
     */
    public void onChannelActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        handleLogin(requestCode, data);
        handlePay(context, requestCode, data);
    }


    /**
     * Turns the cashier result into listener calls and server notifications. Request code 6666 is
     * used both by purchasePMS and by the sign-in resolution in initEnvReady.
     */
    private void handlePay(Context context, int requestCode, Intent data) {
        IPayListener payListener = SDKManager.getInstance().getPayListener();
        if (requestCode == 6666) {
            // After the sign-in resolution started by initEnvReady, the intent can be null. This
            // return ends that path without calling any listener.
            if (data == null) {
                LogUtil.openLog(getClass().getName() + "data is null");
                return;
            }
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(context).parsePurchaseResultInfoFromIntent(data);
            LogUtil.openLog("ReturnCode: " + purchaseResultInfo.getReturnCode());
            // Code 0 is a completed payment, 60000 is what the log calls a cancel, and -1 or 60051
            // are what it calls owned or failed. Any other code is ignored and no listener is
            // called.
            switch (purchaseResultInfo.getReturnCode()) {
                case 0:
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    LogUtil.openLog("inAppPurchaseData: " + inAppPurchaseData);
                    // The same purchase goes to feeHwPWS as a map, and to postHwOrder as raw text
                    // together with its signature.
                    HashMap<String, Object> param = JsonUtils.jsonToMap(inAppPurchaseData);
                    // The server notifications and the consume step all start asynchronously. The
                    // pay listener is told of success at once, before any of them reports back.
                    feeHwPWS(param);
                    postHwOrder(purchaseResultInfo.getInAppPurchaseData(), purchaseResultInfo.getInAppDataSignature());
                    // Consuming clears the ownership, so the same consumable product can be bought
                    // again.
                    consumeAsync(purchaseResultInfo.getInAppPurchaseData());
                    LogUtil.openLog(getClass().getName() + ": order_state_success");
                    payListener.onSuccess(getClass().getName(), inAppPurchaseData);
                    break;
                case 60000:
                    payListener.onCancel(getClass().getName());
                    LogUtil.openLog(getClass().getName() + ": order_state_cancel");
                    break;
                case -1:
                case 60051:
                    // The game is told of a cancel. Then checkOrderState looks for purchases that
                    // are still owned, so an item that was paid for but not consumed is settled
                    // now.
                    payListener.onCancel(getClass().getName());
                    checkOrderState();
                    LogUtil.openLog(getClass().getName() + ": order_product_owned | order_state_failed");
                    break;
                default:
                    break;
            }
        } else if (requestCode == 8888) {
            IapClientHelper.parseRespCodeFromIntent(data);
        }
    }

    /**
     * Consumes one purchase by the token read from its purchase JSON. Success and failure are not
     * reported to any listener.
     */
    private void consumeAsync(String inAppPurchaseData) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        String purchaseToken = "";
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
        } catch (JSONException e) {
        }
        req.setPurchaseToken(purchaseToken);
        // Takes the game activity for the IAP client rather than the pay context, so it also works
        // when called from the checkOrderState callbacks.
        Activity activity = SDKManager.getInstance().getGameActivity();
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }


    /**
     * Fetches every owned consumable purchase and settles each one as a fresh payment is settled.
     * It is called after a successful server login and after an owned or failed pay result.
     */
    public void checkOrderState() {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        Activity activity = SDKManager.getInstance().getGameActivity();
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // A null result or a null list ends without any action, and an empty list loops
                // zero times.
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        // The signature is read at the same index as the data, so the two lists
                        // must match entry for entry.
                        String inAppSignature = result.getInAppSignature().get(i);
                        // 提交服务器校验签名
                        postHwOrder(inAppPurchaseData, inAppSignature);
                        // 消耗该商品，使该商品可以被再次购买
                        consumeAsync(inAppPurchaseData);
                        LogUtil.openLog("inAppPurchaseData: " + inAppPurchaseData);
                        HashMap<String, Object> param = JsonUtils.jsonToMap(inAppPurchaseData);
                        feeHwPWS(param);
                        LogUtil.openLog(getClass().getName() + ": OwnedPurchasesResult");
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * Last data and signature given to postHwOrder. The retry callbacks read these fields instead
     * of the arguments, so a retry resends whatever the most recent call stored.
     */
    private String mInAppPurchaseData;
    private String mInAppDataSignature;

    /**
     * Posts the purchase data and signature to the order's notifyUrl. The order comes from the
     * static field, or else from the JSON that payChannel saved under "orderBeanJson"; with
     * neither, nothing is sent.
     */
    public void postHwOrder(String inAppPurchaseData, String inAppDataSignature) {
        if (mOrderBean == null) {
            String orderBeanJson = (String) SpUtils.getValue("orderBeanJson", "");
            if (!TextUtils.isEmpty(orderBeanJson)) {
                // Restores the order that payChannel saved, so a purchase recovered by
                // checkOrderState after a restart still has a notify URL.
                mOrderBean = JSONObject.parseObject(orderBeanJson, OrderBean.class);
            }
        }
        if (mOrderBean == null) {
            return;
        }
        mInAppPurchaseData = inAppPurchaseData;
        mInAppDataSignature = inAppDataSignature;

        HashMap<String, Object> param = new HashMap<>();
        param.put("purchase_data", inAppPurchaseData);
        param.put("signature", inAppDataSignature);
        Request request = ApiService.postNotHost(mOrderBean.data.partner_data.notifyUrl).addParam(param);
        request.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(ApiResponse<BaseBean> response) {
                super.onSuccess(response);
                LogUtil.openLog("status: " + response.status +
                        "message: " + response.message);
                // Any reply other than status 200, or a transport error, starts the same post
                // again at once.
                if (response.status != 200) {
                    postHwOrder(mInAppPurchaseData, mInAppDataSignature);
                }
            }

            @Override
            public void onError(ApiResponse<BaseBean> response) {
                super.onError(response);
                LogUtil.openLog(response.message);
                postHwOrder(mInAppPurchaseData, mInAppDataSignature);
            }
        });


    }

    /**
     * 渠道返回结果
     *
     * @param requestCode
     * @param data
     */
    private void handleLogin(int requestCode, Intent data) {
        // 3000 is the request code that loginChannel uses to start the sign-in page. Any other
        // code is only logged here, including the pay codes that handlePay takes.
        if (3000 == requestCode) {
            //获取授权登录的登录态
            handleSignInResult(data);
        } else {
            LogUtil.openLog(getClass().getName() + " requestCode： " + requestCode + " Intent： " + data);
        }
    }

    /**
     * A null intent or a failed parse ends the login. Only the failure path tells the login
     * listener, and it passes an empty message.
     */
    private void handleSignInResult(Intent data) {
        if (data == null) {
            LogUtil.openLog(getClass().getName() + "signIn intent is null");
            return;
        }
        Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        authHuaweiIdTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(final AuthHuaweiId authHuaweiId) {
                LogUtil.openLog(getClass().getName() + "sign in success.");
                // The player lookup continues the login; whether the login succeeds is decided
                // later by the server call in currentPlayerInfo.
                currentPlayerInfo(authHuaweiId);

                //显示浮标
                BuoyClient buoyClient = Games.getBuoyClient(SDKManager.getInstance().getGameActivity());
                if (buoyClient != null) {
                    buoyClient.showFloatWindow();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                SDKManager.getInstance().getLoginListener().onLoginFailed("");
                LogUtil.openLog(getClass().getName() + "parseAuthResultFromIntent failed");
            }
        });

    }

    /**
     * Replaced on each player lookup and on each adult check; the anti-addiction event calls use
     * whichever client was stored last.
     */
    private PlayersClient playersClient;
    /**
     * Set from the current player. submitPlayerEvent and savePlayerInfo return early while it is
     * empty.
     */
    private String playerId;
    /**
     * Returned by the GAMEBEGIN event reply and reused as the id of the GAMEEND event on exit.
     */
    private String transactionId;

    /**
     * Looks up the signed-in player, starts the game-begin event, then sends the player's fields
     * to the server login. A null players client stops here without any listener call.
     */
    private void currentPlayerInfo(final AuthHuaweiId authHuaweiId) {
        playersClient = Games.getPlayersClient(SDKManager.getInstance().getGameActivity(), authHuaweiId);
        if (playersClient == null) {
            return;
        }

        Task<Player> playerTask = playersClient.getCurrentPlayer();
        playerTask.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                // Must be stored before submitPlayerEvent runs, because that method skips the
                // report while playerId is empty.
                playerId = player.getPlayerId();
                // 防沉迷解决方案
                submitPlayerEvent(authHuaweiId);

                LogUtil.openLog(getClass().getName() + "getPlayerInfo Success, player info: " + player.toString());

                // The player fields (sign time, id, level, sign, unionId, display name, openId)
                // are packed into one JSON string, which xhLogin receives under partner_data.
                JSONObject json = new JSONObject();
                json.put("ts", player.getSignTs());
                json.put("playerId", player.getPlayerId());
                json.put("playerLevel", player.getLevel());
                json.put("playerSSign", player.getPlayerSign());
                json.put("unionId", player.getUnionId());
                json.put("displayName", player.getDisplayName());
                json.put("openId", player.getOpenId());

                HashMap<String, Object> param = new HashMap<>();
                param.put("partner_data", json.toJSONString());
                LogUtil.openLog(getClass().getName() + "xhLogin param: " + param.toString());
                xhLogin(new CallBack<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean response) {
                        // The adult check and the recovery of owned purchases start only after the
                        // server accepts the login.
                        if (response.code == SDKConstants.Codes.success) {
                            getIsAdult(authHuaweiId);
                            checkOrderState();
                        } else {
                            isLogin = false;
                        }
                    }

                    @Override
                    public void onError(String response) {
                    }
                }, param);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failure that is not an ApiException is neither logged nor reported to the
                // login listener.
                if (e instanceof ApiException) {
                    LogUtil.openLog(getClass().getName() + "getPlayerInfo failed, status: "
                            + ((ApiException) e).getStatusCode());
                    SDKManager.getInstance().getLoginListener().onLoginFailed("");
                }
            }
        });
    }

    /**
     * Reports player info for the player found by currentPlayerInfo, using fixed area, rank, role
     * and sociaty values.
     */
    public void savePlayerInfo(final AuthHuaweiId authHuaweiId, Player player) {
        // Needs currentPlayerInfo to have set playerId first.
        if (TextUtils.isEmpty(playerId)) {
            LogUtil.openLog("GetCurrentPlayer first.");
            return;
        }
        // 上报自定义数据
        PlayersClient client = Games.getPlayersClient(SDKManager.getInstance().getGameActivity(), authHuaweiId);
        AppPlayerInfo appPlayerInfo = new AppPlayerInfo();
        appPlayerInfo.area = "20";
        appPlayerInfo.rank = "level 56";
        appPlayerInfo.role = "hunter";
        appPlayerInfo.sociaty = "Red Cliff II";
        appPlayerInfo.playerId = playerId;
        Task<Void> task = client.savePlayerInfo(appPlayerInfo);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void v) {
                LogUtil.openLog("save player info successfully ");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    String result = "rtnCode:" + ((ApiException) e).getStatusCode();
                    LogUtil.openLog(result);
                }
            }
        });
    }

    /**
     * Asks for the player's extra info without a transaction id. For a minor, it starts the
     * repeating server check and sends another game-begin event.
     */
    private void getIsAdult(final AuthHuaweiId authHuaweiId) {
        playersClient = Games.getPlayersClient(SDKManager.getInstance().getGameActivity(), authHuaweiId);
        if (playersClient == null) {
            return;
        }
        // 防沉迷解决方案
        Task<PlayerExtraInfo> task = playersClient.getPlayerExtraInfo(null);
        task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
            @Override
            public void onSuccess(PlayerExtraInfo extra) {
                if (extra != null) {
// 建议根据返回值中的IsRealName和IsAdult参数来判断是否阻止上报额外信息请求，如果IsRealName和IsAdult参数为1，则表示实名认证且成年，无需进行防沉迷限制。
// 如果IsRealName和IsAdult参数不为1，建议在上报防沉迷信息成功后立即调用getPlayerExtraInfo获取剩余游戏时长、宵禁时间等信息进行防沉迷控制。
                    LogUtil.openLog("IsRealName: " + extra.getIsRealName()
                            + ", IsAdult: " + extra.getIsAdult() + ", PlayerId: "
                            + extra.getPlayerId() + ", PlayerDuration: " + extra.getPlayerDuration());
                    // An adult leads to no further step here; only a non-adult starts the timer.
                    if (!extra.getIsAdult()) {
                        // 当前玩家为未成年
                        LogUtil.openLog("The player is underage");
                        // A timer or task once scheduled can't take the check again: each login
                        // starts a new timer with a new task that runs the check.
                        reportTimer.cancel();
                        reportTimer = new Timer();
                        reportTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timerTask.run();
                            }
                        }, 0, 5 * 60 * 1000L);
                        // Sends a second game-begin event, whose reply starts a query for the
                        // remaining play time.
                        submitPlayerEvent(authHuaweiId);
                    }
                } else {
                    LogUtil.openLog("Player extra info is empty.");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    String result = "rtnCode:" + ((ApiException) e).getStatusCode();
                    LogUtil.openLog(result);
                    int rtnCode = ((ApiException) e).getStatusCode();
                    if (rtnCode == 7022) {
                        LogUtil.openLog("The player is an adult or has not been authenticated by real name");
                    } else if (rtnCode == 7002 && NetworkUtil.isNetworkAvailable(SDKManager.getInstance().getGameActivity()) || rtnCode == 7006) {
// 网络异常和当前未知状态, 无法确定玩家是否成年，允许玩家进入游戏且不做时长、宵禁相关限制
                        LogUtil.openLog("Allow the player to enter the game without checking the remaining time");
                    }
                }
            }
        });
    }

    // 实时上报防沉迷额外信息
    private void submitPlayerEvent(AuthHuaweiId authHuaweiId) {
        // Skips the report until currentPlayerInfo has stored both the client and the player id.
        if (playersClient == null || TextUtils.isEmpty(playerId)) {
            return;
        }
        // A new random UUID is sent as the id of each game-begin event.
        String uid = UUID.randomUUID().toString();
        Task<String> task = playersClient.submitPlayerEvent(playerId, uid, "GAMEBEGIN");
        task.addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String jsonRequest) {
                try {
                    org.json.JSONObject data = new org.json.JSONObject(jsonRequest);
                    // The transaction id from the reply is kept for the exit event and used to
                    // query the remaining play time. A reply without that key throws
                    // JSONException, which ends the callback before the trace log.
                    transactionId = data.getString("transactionId");
                    getPlayerExtraInfo(transactionId);
                } catch (JSONException e) {
                    LogUtil.openLog("parse jsonArray meet json exception");
                    return;
                }
                LogUtil.openLog("submitPlayerEvent traceId: " + jsonRequest);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    String result = "rtnCode:" + ((ApiException) e).getStatusCode();
                    LogUtil.openLog(result);
                    int rtnCode = ((ApiException) e).getStatusCode();
                    if (rtnCode == 7022) {
                        LogUtil.openLog("The player is an adult or has not been authenticated by real name");
                    } else if (rtnCode == 7002 && NetworkUtil.isNetworkAvailable(SDKManager.getInstance().getGameActivity()) || rtnCode == 7006) {
// 网络异常和当前未知状态, 无法确定玩家是否成年，允许玩家进入游戏且不做时长、宵禁相关限制
                        LogUtil.openLog("Allow the player to enter the game without checking the remaining time");
                    }
                }
            }
        });
    }

    // 通用游戏信息额外查询接口用于查询防沉迷剩余游戏时长、宵禁剩余时间
    private void getPlayerExtraInfo(String transactionId) {
        // Needs playersClient to be set; it is reached only through submitPlayerEvent, which
        // checks that first.
        Task<PlayerExtraInfo> task = playersClient.getPlayerExtraInfo(transactionId);
        task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
            @Override
            public void onSuccess(PlayerExtraInfo extra) {
                if (extra != null) {
// 建议根据返回值中的IsRealName和IsAdult参数来判断是否阻止上报额外信息请求，如果IsRealName和IsAdult参数为1，则表示实名认证且成年，无需进行防沉迷限制。
// 如果IsRealName和IsAdult参数不为1，建议在上报防沉迷信息成功后立即调用getPlayerExtraInfo获取剩余游戏时长、宵禁时间等信息进行防沉迷控制。
                    LogUtil.openLog("IsRealName: " + extra.getIsRealName()
                            + ", IsAdult: " + extra.getIsAdult() + ", PlayerId: "
                            + extra.getPlayerId() + ", PlayerDuration: " + extra.getPlayerDuration());
                } else {
                    LogUtil.openLog("Player extra info is empty.");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    String result = "rtnCode:" + ((ApiException) e).getStatusCode();
                    LogUtil.openLog(result);
                    int rtnCode = ((ApiException) e).getStatusCode();
                    // Going by the log text, 7023 advises a check every fifteen minutes; here it
                    // is only logged.
                    if (rtnCode == 7023) {
                        LogUtil.openLog("It is recommended to check every 15 minutes.");
                    } else if (rtnCode == 7002 && NetworkUtil.isNetworkAvailable(SDKManager.getInstance().getGameActivity()) || rtnCode == 7006) {
// 网络异常和当前未知状态, 无法确定玩家是否成年，允许玩家进入游戏且不做时长、宵禁相关限制
                        LogUtil.openLog("No additional user information was found and allow the player to enter the game");
                    }
                }
            }
        });
    }


    public void onChannelRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void channeEnterGame(Activity activity, RoleInfo roleInfo) {

    }

    public void channeCreateNewRole(Activity activity, RoleInfo roleInfo) {

    }

    public void channeRoleLevelUp(Activity activity, RoleInfo roleInfo) {

    }

    @Override
    public void initChannel(Context context, IInitListener iInitListener) {
        // Context and listener are stored before init so that the retry in initHuaweiSDK can reuse
        // them.
        this.context = context;
        this.iInitListener = iInitListener;
        LogUtil.openLog(getClass().getName() + "  initChannel: ");
        initHuaweiSDK(context, iInitListener);
    }

    /**
     * Initialises the HMS game apps client. The context is cast to Activity, so a context that is
     * not an activity throws ClassCastException here.
     */
    private void initHuaweiSDK(final Context context, final IInitListener iInitListener) {
        //游戏默认的验证参数
        AccountAuthParams params = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        JosAppsClient appsClient = JosApps.getJosAppsClient((Activity) context);
        ResourceLoaderUtil.setmContext(context);
        // When the anti-addiction callback asks for an exit, the whole process ends through
        // System.exit(0).
        Task<Void> initTask = appsClient.init(new AppParams(params, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                System.exit(0);
            }
        }));
        initTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.openLog("init success");
                // Success is the only path that calls the init listener; failures only log or
                // retry.
                iInitListener.onInitSuccess();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.openLog(getClass().getName() + "  initHuaweiSDK  OnFailureListener" + e.getMessage());
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int statusCode = apiException.getStatusCode();
                    // 用户拒绝了协议
                    if (statusCode == 7401) {
                        LogUtil.openLog("has reject the protocol");
                    }
                    //初始化失败，重新初始化
                    if (statusCode == 907135003) {
                        LogUtil.openLog("init statusCode=" + statusCode);
                        initHuaweiSDK(HuaWeiPluginLogic.this.context, HuaWeiPluginLogic.this.iInitListener);
                    }
                }
            }
        });
    }

    /**
     * Minimum gap in milliseconds between accepted login calls.
     */
    private static final int MIN_CLICK_DELAY_TIME = 200;
    /**
     * Static, so every instance shares the same debounce time.
     */
    private static long lastClickTime;

    /**
     * 调用渠道登录
     *
     * @param context
     */
    @Override
    public void loginChannel(Context context) {
        // Drops a call that arrives within 200 ms of the previous call.
        if (!isClickAllowed()) {
            return;
        }
        LogUtil.openLog(getClass().getName() + "  loginChannel: ");
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                .createParams();
        final HuaweiIdAuthService service = HuaweiIdAuthManager.getService(context, authParams);
        // Sign-in starts from the game activity with request code 3000, which handleLogin matches
        // later.
        SDKManager.getInstance().getGameActivity()
                .startActivityForResult(service.getSignInIntent(), 3000);
    }


    /**
     * The time of each call is stored even when the call is rejected, so the gap is measured from
     * the last attempt. For calls at 1000, 1150, 1300 and 1500 ms: 1000 is accepted, 1150 and 1300
     * are rejected (150 < 200 each time), and 1500 is accepted (200).
     */
    public static boolean isClickAllowed() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * 注销
     *
     * @param context
     * @param logoutListener 回调接口
     */
    @Override
    public void logoutChannel(Context context, ILogoutListener logoutListener) {
        // Logout only reports success to the listener; no HMS sign-out call is made.
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess();
        }
    }


    private String orderBeanJson;
    /**
     * Static, so other instances and the purchase helpers see the last order; postHwOrder reloads
     * it from SharedPreferences when it is null.
     */
    private static OrderBean mOrderBean;
    private String mThisQueryID;

    public static OrderBean getmOrderBean() {
        return mOrderBean;
    }


    /**
     * Set by initEnvReady and used by getProductInfoList and purchasePMS, so those two work only
     * after the environment check has run.
     */
    private IapClient mClient;
    /**
     * Copy of the static order taken in initEnvReady; purchasePMS reads my_order_no from it.
     */
    private OrderBean orderBean;
    private Context payContext;

    /**
     * 调用渠道支付
     *
     * @param context
     * @param orderBean 相关信息
     */
    @Override
    public void payChannel(Context context, OrderBean orderBean) {
        // The order is kept in memory and also saved as JSON under "orderBeanJson", so a purchase
        // settled after a restart can still find its notify URL.
        mOrderBean = orderBean;
        payContext = context;
        this.orderBeanJson = JSONObject.toJSONString(orderBean);
        SpUtils.putValue("orderBeanJson", this.orderBeanJson);
        // Reading back the saved value only feeds the log line below.
        String orderBeanJson = (String) SpUtils.getValue("orderBeanJson", "");
        LogUtil.openLog("payChannel orderBeanJson : " + orderBeanJson);
        mThisQueryID = orderBean.data.partner_data.developerPayload;
        SDKManager.getInstance().getOrderInfo();
        // The purchase goes on asynchronously: environment check, then product lookup, then the
        // cashier.
        initEnvReady(SDKManager.getInstance().getGameActivity());
    }

    /**
     * Checks that IAP can be used with the current account, then looks up the order's product.
     * orderBean is taken from the static field that payChannel has just set.
     */
    public void initEnvReady(final Activity activity) {
        SDKManager.getInstance().getOrderInfo();
        orderBean = getmOrderBean();
        mClient = Iap.getIapClient(activity);
        Task<IsEnvReadyResult> task = mClient.isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                String carrierId = result.getCarrierId();
                // Joining with "" turns productId into a String whatever its field type is.
                getProductInfoList(orderBean.data.partner_data.productId + "");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    if (status.getStatusCode() == 60050) {
                        // 华为账号未登录，调用startResolutionForResult接口拉起华为账号登录鉴权界面。
                        // 用户登录成功之后，会从登录页面返回执行结果,data为null，如需查看登录结果，可以再次调用IsEnvReady接口判断。
                        if (status.hasResolution()) {
                            try {
                                // The resolution also uses 6666, so its result reaches handlePay
                                // too.
                                status.startResolutionForResult(activity, 6666);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    } else {
                        // 华为账号已登录，但是初始化建立连接失败。
                        // 请检查应用的签名证书是否配置正确，以及应用是否发布上架成功。
                        status.getStatusCode();
                    }
                }
            }
        });
    }

    /**
     * Queries the details of a single consumable product and passes the resulting list to
     * purchasePMS.
     */
    private void getProductInfoList(String productId) {
        List<String> productIdList = new ArrayList<>();
        // 如需查询其他商品的商品详情，可以在如下列表中增加其他的商品ID。
        productIdList.add(productId);
        ProductInfoReq req = new ProductInfoReq();
        // priceType: 0：消耗型商品；1：非消耗型商品；2：订阅型商品
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setProductIds(productIdList);
        // 调用obtainProductInfo接口获取商品详情。
        Task<ProductInfoResult> task = mClient.obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                List<ProductInfo> productList = result.getProductInfoList();
                purchasePMS(productList);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }


    /**
     * Creates the purchase for the first product in the list and tags it with the order's
     * my_order_no as developer payload.
     */
    private void purchasePMS(List<ProductInfo> productInfo) {
        // An empty list shows a toast and stops without calling the pay listener.
        if (productInfo.size() == 0) {
            Toast.makeText(SDKManager.getInstance().getGameActivity(), "purchasePMS: productInfo.size() == 0", Toast.LENGTH_SHORT).show();
            LogUtil.openLog("purchasePMS: productInfo.size() == 0");
            return;
        }
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productInfo.get(0).getProductId());
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setDeveloperPayload(orderBean.data.my_order_no);
        // 调用createPurchaseIntent接口创建商品内支付订单。
        Task<PurchaseIntentResult> task = mClient.createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // 获取拉起华为收银台页面的intent。
                Status status = result.getStatus();
                // The cashier starts with 6666, so the pay result lands in handlePay. Without a
                // resolution, nothing is shown.
                if (status.hasResolution()) {
                    try {
                        // 务必使用startResolutionForResult拉起华为收银台页面
                        status.startResolutionForResult(SDKManager.getInstance().getGameActivity(), 6666);
                    } catch (IntentSender.SendIntentException exp) {
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }


    /**
     * 退出游戏
     */
    @Override
    public void exitChannelGame() {
        // Exit confirmation; it cannot be cancelled, so the player must pick one of the two
        // buttons.
        AlertDialog.Builder dialog = new AlertDialog.Builder(SDKManager.getInstance().getGameActivity());
        dialog.setMessage("确定退出游戏？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The exit listener hears of success before the game-end event is sent,
                        // and that event then runs asynchronously.
                        SDKManager.getInstance().getiExitListener().onSuccess();
                        // 防沉迷解决方案
                        submitPlayerExitEvent();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Declining reports onFailed with an empty message.
                        SDKManager.getInstance().getiExitListener().onFailed("");
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    // 实时上报防沉迷额外信息
    private void submitPlayerExitEvent() {
        // Only a null players client stops this step; the player id and transaction id are sent as
        // they stand.
        if (playersClient == null) {
            return;
        }
        Task<String> task = playersClient.submitPlayerEvent(playerId, transactionId, "GAMEEND");
        task.addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.openLog("submitPlayerEvent traceId: " + s);

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    String result = "rtnCode:" + ((ApiException) e).getStatusCode();
                    LogUtil.openLog(result);
                }
            }
        });
    }


    /**
     * Receives the result of the app update check and shows the update dialog when the intent
     * carries upgrade info.
     */
    private static class UpdateCallBack implements CheckUpdateCallBack {

        private Activity apiActivity;

        private UpdateCallBack(Activity apiActivity) {
            this.apiActivity = apiActivity;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                // The info is read from the "updatesdk_update_info" extra; anything that is not an
                // ApkUpgradeInfo is logged as a failed check.
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                if (info instanceof ApkUpgradeInfo) {
                    LogUtil.openLog("check update success");
                    AppUpdateClient appUpdateClient = JosApps.getAppUpdateClient(apiActivity);
                    appUpdateClient.showUpdateDialog(apiActivity, (ApkUpgradeInfo) info, false);
                } else {
                    LogUtil.openLog("check update failed");
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            // Market-install info, market errors and store errors are all logged only as failed
            // checks.
            Log.w("AppUpdateManager", "info not instanceof ApkUpgradeInfo");
            LogUtil.openLog("check update failed");
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            LogUtil.openLog("check update failed");
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            LogUtil.openLog("check update failed");
        }
    }

    /**
     * Called from onChannelCreate; the client, the context and the callback all use the game
     * activity.
     */
    public void checkUpdate() {
        AppUpdateClient appUpdateClient = JosApps.getAppUpdateClient(SDKManager.getInstance().getGameActivity());
        appUpdateClient.checkAppUpdate(SDKManager.getInstance().getGameActivity(), new UpdateCallBack(SDKManager.getInstance().getGameActivity()));
    }


    /**
     * Sends the parsed purchase to the fee endpoint, whose path ends with ChannelConfig.getXhPid()
     * and getXhGid(). An error resends the same map while the static errNum is below ten.
     */
    public void feeHwPWS(HashMap<String, Object> param) {
        String feeUrl = "https://api.partner-game.example/api/partner/notify/" + ChannelConfig.getXhPid() + "/" + ChannelConfig.getXhGid();
        LogUtil.openLog("feeHwPWSfeeUrl: " + feeUrl + "| param:" + param);
        HttpApi.PostJson(param, feeUrl, new com.mz.huawei.openapi.interfaces.CallBack() {
            @Override
            public void onSuccess(String response) {
                HashMap<String, Object> param = JsonUtils.jsonToMap(response);
                LogUtil.openLog("onSuccess: " + param);

            }

            @Override
            public void onError(String response) {
                LogUtil.openLog("onError: " + response);
                errNum++;
                // errNum is only raised in this class and is shared by all calls. Error 1 sets it
                // to 1 and retries; error 10 sets it to 10 and stops, so no call retries after ten
                // errors in total.
                if (errNum < 10) {
                    feeHwPWS(param);
                }
            }
        });
    }

    public static int errNum = 0;

    /**
     * The single check that the wrapper task in getIsAdult runs every five minutes for a minor
     * player; it asks the server whether play may go on.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {

            com.mz.channel.tools.HttpApi.checkEnterGame(new CallBack<CheckEnterGameBean>() {
                @Override
                public void onSuccess(CheckEnterGameBean response) {
                    LogUtil.openLog("CheckEnterGameBean onSuccess:" + response.msg);
                    // If play is allowed, or if the refusal has no message, nothing is shown and
                    // the timer keeps running.
                    if (response.data.enter_game) {
                        return;
                    } else {
                        String msg = response.data.msg;
                        if (TextUtils.isEmpty(msg)) {
                            return;
                        }
                        // A refusal shows the server's message in a dialog that cannot be
                        // cancelled; its button ends the process.
                        dialog = new AlertDialog.Builder(SDKManager.getInstance().getGameActivity());
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                System.exit(0);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                SDKManager.getInstance().getGameActivity().finish();
                            }
                        });
                        dialog.setMessage(msg);
                        dialog.show();
                        // The timer stops once the dialog is shown, so the same dialog does not
                        // appear again.
                        reportTimer.purge();
                        reportTimer.cancel();
                    }
                }

                @Override
                public void onError(String response) {
                    LogUtil.openLog("CheckEnterGameBean onError:" + response);
                }
            });

        }
    };
}

/*
 * Runs a consumable in-app purchase for the current order and then reports it to a partner server.
 * onCreate reads the order, builds the IAP client and checks the environment. Each step then
 * starts the next from its success listener: look up the order's product, create a purchase intent
 * and open checkout with request code 6666. onActivityResult parses the result, tells the SDK pay
 * listener about a cancel or success, and posts the purchase data to a notify endpoint, retrying
 * on error. The order and client are set once in onCreate and shared by every callback.
 */
package com.mz.huawei.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.mz.channel.SDKManager;
import com.mz.channel.bean.OrderBean;
import com.mz.channel.tools.ChannelConfig;
import com.mz.huawei.openapi.interfaces.CallBack;
import com.mz.huawei.openapi.utils.JsonUtils;
import com.mz.libcommon.listener.IPayListener;
import com.mz.libcommon.tools.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HwPWSActivity extends Activity{

    /**
     * Created in onCreate and reused by the environment check, product lookup and purchase-intent
     * steps, so none of them can run before onCreate.
     */
    private IapClient mClient;
    private HwPWSActivity hwPWSActivity;
    /**
     * Taken once in onCreate. Its product id picks the product and its my_order_no becomes the
     * developer payload.
     */
    private OrderBean orderBean;

    protected void onCreate(Bundle savedInstanceState){
        // Called before super.onCreate and before any content is set, so the screen shows no title
        // bar or status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        orderBean = HuaWeiPluginLogic.getmOrderBean();
        hwPWSActivity = this;
        mClient = Iap.getIapClient(this);
        // Starts the asynchronous chain and returns at once; the later steps run from the task
        // listeners.
        initEnvReady(this);
    }

    /**
     * 验证环境
     * @param activity 用于引导登录的界面
     */
    public void initEnvReady(final Activity activity) {
        Task<IsEnvReadyResult> task = mClient.isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                result.getCarrierId();
                // Appending "" turns the product id field into the single String id the lookup
                // needs.
                getProductInfoList(orderBean.data.partner_data.productId + "");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    final IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    // Only the not-logged-in status is acted on. Its login screen is started with
                    // 6666, the same code onActivityResult handles as a purchase result.
                    if (status.getStatusCode() == 60050) {
                        // 未登录帐号，引导用户登录帐号。
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activity, 6666);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    } else {
                        // 其他错误。
                        status.getStatusCode();
                    }
                }
            }
        });
    }

    /**
     * Asks for consumable product info for a one-element id list and passes the returned list
     * unchanged to purchasePMS.
     */
    private void getProductInfoList(String productId) {
        List<String> productIdList = new ArrayList<String>();
        productIdList.add(productId);
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setProductIds(productIdList);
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
                    apiException.getStatusCode();
                }
            }
        });
    }

    private void purchasePMS(List<ProductInfo> productInfo) {


        // An empty product list ends the flow with a toast and a log line. The activity finishes
        // without calling the pay listener.
        if(productInfo.size() == 0){
            Toast.makeText(hwPWSActivity, "purchasePMS: productInfo.size() == 0", Toast.LENGTH_SHORT).show();
            LogUtil.openLog("purchasePMS: productInfo.size() == 0");
            finish();
            return;
        }
        PurchaseIntentReq req = new PurchaseIntentReq();
        // Only the first returned product is used for the purchase intent.
        req.setProductId(productInfo.get(0).getProductId());
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        // The order number rides through the purchase as developer payload so it comes back with
        // the purchase data.
        req.setDeveloperPayload(orderBean.data.my_order_no);

        Task<PurchaseIntentResult> task = mClient.createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                Status status = result.getStatus();
                // Checkout is started only when the status carries a resolution. Its result comes
                // back to onActivityResult under 6666.
                if (status.hasResolution()) {
                    try {
                        // 请求码需与onActivityResult里判断的requestCode一致。
                        status.startResolutionForResult(hwPWSActivity, 6666);
                    } catch (IntentSender.SendIntentException exp) {
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    apiException.getStatus();
                    apiException.getStatusCode();

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        IPayListener payListener = SDKManager.getInstance().getPayListener();
        // Null data is logged and returns early, with no listener call and no finish.
        if (requestCode == 6666) {
            if (data == null) {
                LogUtil.openLog("onActivityResult data is null");
                return;
            }

            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
            // 60000 takes the cancel path. -1, 60051, 0 and 1 all fall through to the same
            // delivery path, and any other code is ignored.
            switch (purchaseResultInfo.getReturnCode()) {
                case 60000:
                    // 用户取消。
                    payListener.onCancel(getClass().getName());
                    finish();
                    break;
                case -1:
                case 60051:
                case 0:
                case 1:
                    // 将购买数据通知服务端发货。

                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    purchaseResultInfo.getInAppDataSignature();
                    LogUtil.openLog("inAppPurchaseData: " + inAppPurchaseData);

                    // The purchase data JSON becomes the map that is posted as the notify body.
                    // The pay listener gets onSuccess right after the post starts, before the
                    // server replies.
                    HashMap<String,Object> param = JsonUtils.jsonToMap(inAppPurchaseData);
                    feeHwPWS(param);
                    payListener.onSuccess("onSuccess","HwPWSActivity");
                    break;
                default:
                    break;
            }
        }
    }

    //回调
    public void feeHwPWS(final HashMap<String,Object> param){
        // The notify path ends with the channel pid and then the gid as its last two segments.
        String feeUrl = "https://api.partner-notify.example/api/partner/notify/" + ChannelConfig.getXhPid() + "/" + ChannelConfig.getXhGid();
        LogUtil.openLog("feeHwPWS"+"feeUrl: "+feeUrl+"| param:"+param);
        HttpApi.PostJson(param, feeUrl, new CallBack() {
            @Override
            public void onSuccess(String response) {

                HashMap<String, Object> param = JsonUtils.jsonToMap(response);
                LogUtil.openLog("onSuccess: " + param);
                // The reply's code is compared as text with "200". A match shows the paid toast
                // and anything else shows the delivery-failed toast. Either way the counter resets
                // and the activity closes.
                if(param.get("code").toString().equals("200")) Toast.makeText(hwPWSActivity, "支付成功", Toast.LENGTH_SHORT).show();
                else Toast.makeText(hwPWSActivity, "发货失败，请联系游戏客服", Toast.LENGTH_SHORT).show();

                errNum = 0;
                finish();
            }

            @Override
            public void onError(String error) {
                LogUtil.openLog("onError: " + error);
                // Each error re-posts the same param straight away. A first failure makes errNum
                // 1, and so on, so the tenth failed post reaches 10, shows the failure toast and
                // finishes, which allows at most 10 posts.
                errNum++;
                if (errNum < 10){
                    feeHwPWS(param);
                }else {
                    errNum = 0;
                    Toast.makeText(hwPWSActivity, "发货失败，请联系游戏客服", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    /**
     * Static, so it is shared by every instance of this activity and outlives it. It is reset to 0
     * on success and when retries stop.
     */
    public static int errNum = 0;
}

/*
 * Opens a priced consumable purchase for the current order as soon as the activity is created. A
 * purchase-with-price request is filled from the plugin's order bean and the SDK's order info. The
 * IAP client, built on LoadConfig.context, creates the intent, and checkout opens from this
 * activity with request code 6666. On failure the code may start sign-in, then logs, shows a toast
 * and finishes. onActivityResult hands every returned result to MZImp and closes the activity.
 */
package com.mz.huawei.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.mz.channel.SDKManager;
import com.mz.channel.bean.OrderBean;
import com.mz.libcommon.api.MZImp;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.tools.LoadConfig;
import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.ToastUitl;

public class HwPayActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // Both order sources must be filled before this activity starts, because their fields feed
        // every request setter below.
        OrderBean orderBean = HuaWeiPluginLogic.getmOrderBean();
        OrderInfo orderInfo = SDKManager.getInstance().getOrderInfo();
        PurchaseIntentWithPriceReq req = new PurchaseIntentWithPriceReq();


        req.setCurrency("CNY");
        req.setDeveloperPayload(orderBean.data.partner_data.developerPayload);//透传字段
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE); // 消耗性商品，传0
        req.setSdkChannel("1");//固定值
        req.setProductName(orderInfo.getGoodsName());
        // Appends ".00" to price, so a price of 6 becomes "6.00".
        req.setAmount(orderInfo.price+".00");//传String型，与实际价格一致
        // Appending "" turns the product id field into the String the request takes.
        req.setProductId(orderBean.data.partner_data.productId +"");//传应用内商品标识
        req.setServiceCatalog("X6");//纯游戏传X6
        req.setCountry("CN");//国家编码ISO 3166-1 alpha-2。例如中国，传CN

        // The client is built on LoadConfig.context, while checkout below is started from this
        // activity so its result returns to this activity's onActivityResult.
        Task<PurchaseIntentResult> task = Iap.getIapClient(LoadConfig.context).createPurchaseIntentWithPrice(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // Obtain the payment result information.
                LogUtil.openLog("poolsdklogpaymentData:"+result.getPaymentData());
                if(result == null) {
                    LogUtil.openLog("result is null");
                    return;
                }
                Status status = result.getStatus();
                if(status == null) {
                    LogUtil.openLog("status is null");
                    return;
                }
                // The resolution is started from the status without a hasResolution check. A send
                // failure is only printed.
                try {
                    // 请求码需与onActivityResult里判断的requestCode一致。
                    status.startResolutionForResult(HwPayActivity.this, 6666);
                } catch (IntentSender.SendIntentException exp) {
                   exp.printStackTrace();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    // For this code, sign-in is launched from the game activity with 3000, so its
                    // result goes there. If the status has a resolution, another screen is also
                    // started from this activity with 2222.
                    if (status.getStatusCode() == 60055) {
                        // 引导用户登录帐号。
                        HuaweiIdAuthParams params = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                                .createParams();
                        HuaweiIdAuthService service = HuaweiIdAuthManager.getService(LoadConfig.context, params);
                        SDKManager.getInstance().getGameActivity().startActivityForResult(service.getSignInIntent(), 3000);
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(HwPayActivity.this, 2222);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    } else {
                        // 其他错误。
                        status.getStatusCode();
                    }
                }
                // Every failure ends here, including the sign-in case, so the activity finishes
                // right after starting those screens.
                LogUtil.openLog("调起支付错误："+e);
                ToastUitl.showShort("调起支付错误: "+e);
                finish();
            }
        });
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code, 6666 and 2222 alike, is passed to MZImp unfiltered, and the activity
        // finishes after each result.
        MZImp.getInstance().onActivityResult(HwPayActivity.this , requestCode, resultCode,data );
        finish();
    }
}

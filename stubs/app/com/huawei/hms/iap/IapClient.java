/* Stand-in for the Huawei HMS client: the cashier and the purchases the user owns.
   A paid purchase is owned until it is consumed; its data is built from the request. */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Imitates the HMS in-app purchase client around one static map of owned purchases, keyed by
 * product id and shared by every instance. Unlike HMS, the cashier never waits on a user. It
 * answers through the main looper, straight into onActivityResult, with the code
 * Iap.setCashierAnswer chose. It answers 60051 while the product is still owned, and stores a
 * purchase when the code is paid or of unknown state. Consuming by purchase token frees the
 * product again.
 */
public class IapClient {
    public static final String ACTION_CASHIER = "com.huawei.hms.iap.CASHIER";
    public static final String EXTRA_RETURN_CODE = "returnCode";
    public static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";
    public static final String EXTRA_SIGNATURE = "inAppDataSignature";
    public static final int RETURN_PAID = 0;
    public static final int RETURN_FAILED = -1;
    public static final int RETURN_CANCELED = 60000;
    public static final int RETURN_OWNED = 60051;
    /** Purchase data by product id, with its signature, while owned. */
    private static final Map<String, String[]> OWNED = new LinkedHashMap<>();

    public interface PriceType {
        int IN_APP_CONSUMABLE = 0;
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        // The environment is always ready with carrier CN, where HMS can fail, for instance when
        // no account is signed in.
        return Task.success(new IsEnvReadyResult("CN"));
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> products = new ArrayList<>();
        for (String productId : req.getProductIds()) {
            products.add(new ProductInfo(productId));
        }
        return Task.success(new ProductInfoResult(products));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return cashier(new Intent(ACTION_CASHIER).putExtra("productId", req.getProductId())
                .putExtra("developerPayload", req.getDeveloperPayload()));
    }

    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        return cashier(new Intent(ACTION_CASHIER).putExtra("productId", req.getProductId())
                .putExtra("developerPayload", req.getDeveloperPayload())
                .putExtra("productName", req.getProductName()).putExtra("amount", req.getAmount()));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra(EXTRA_RETURN_CODE, RETURN_FAILED),
                data.getStringExtra(EXTRA_PURCHASE_DATA), data.getStringExtra(EXTRA_SIGNATURE));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        synchronized (OWNED) {
            for (Map.Entry<String, String[]> entry : OWNED.entrySet()) {
                if (JSONObject.parseObject(entry.getValue()[0]).getString("purchaseToken").equals(req.getPurchaseToken())) {
                    OWNED.remove(entry.getKey());
                    return Task.success(new ConsumeOwnedPurchaseResult());
                }
            }
        }
        return Task.failure(new IapApiException(new Status(RETURN_FAILED)));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        synchronized (OWNED) {
            for (String[] purchase : OWNED.values()) {
                data.add(purchase[0]);
                signatures.add(purchase[1]);
            }
        }
        return Task.success(new OwnedPurchasesResult(data, signatures));
    }

    /**
     * The cashier's screen: opening it for a result answers at once on the main looper.
     */
    private Task<PurchaseIntentResult> cashier(final Intent request) {
        Status status = new Status(0, request) {
            @Override
            public void startResolutionForResult(final Activity activity, final int requestCode) throws IntentSender.SendIntentException {
                super.startResolutionForResult(activity, requestCode);
                final Intent answer = answer(request);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(activity, requestCode, answer);
                    }
                });
            }
        };
        return Task.success(new PurchaseIntentResult(status, request.getStringExtra("amount")));
    }

    private static Intent answer(Intent request) {
        String productId = request.getStringExtra("productId");
        Intent answer = new Intent();
        synchronized (OWNED) {
            if (OWNED.containsKey(productId)) {
                return answer.putExtra(EXTRA_RETURN_CODE, RETURN_OWNED);
            }
            int code = Iap.cashierAnswer;
            answer.putExtra(EXTRA_RETURN_CODE, code);
            if (code != RETURN_PAID && code != RETURN_FAILED) {
                return answer;
            }
            JSONObject purchase = new JSONObject();
            purchase.put("productId", productId);
            purchase.put("productName", request.getStringExtra("productName"));
            purchase.put("price", request.getStringExtra("amount"));
            purchase.put("developerPayload", request.getStringExtra("developerPayload"));
            purchase.put("purchaseToken", UUID.randomUUID().toString());
            purchase.put("purchaseTime", System.currentTimeMillis());
            String data = purchase.toJSONString();
            // HMS signs purchase data with the app's IAP key, while here the signature is only the
            // hex hash of the data string.
            String signature = Integer.toHexString(data.hashCode());
            OWNED.put(productId, new String[]{data, signature});
            if (code == RETURN_PAID) {
                answer.putExtra(EXTRA_PURCHASE_DATA, data).putExtra(EXTRA_SIGNATURE, signature);
            }
        }
        return answer;
    }

    private static void deliver(Activity activity, int requestCode, Intent answer) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, Activity.RESULT_OK, answer);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Pays through MZImp and checks both the game's log and the order the server records. order()
 * gives each payment a distinct cp order id and waits for the pay listener's line. pay() then
 * finds the server's order by that id. With the cashier answer set before each test, payment ends
 * in onCancel. After Iap.setCashierAnswer(0), it ends in onSuccess. Tests that stop the server or
 * change its device put them back in finally.
 */
package com.taltetia.x5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.mz.huawei.openapi.HwPWSActivity;
import com.mz.huawei.openapi.HwPayActivity;
import com.mz.libcommon.api.MZImp;
import com.mz.libcommon.model.OrderInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import device.DeviceHost;
import sdkserver.SdkServer;

public class PayTest extends GameRun {
    /**
     * For a call to MZImp pay, the pay listener receives this class name as its channel. The
     * awaited line is therefore "MainActivity pay onCancel
     * com.mz.huawei.openapi.HuaWeiPluginLogic".
     */
    private static final String PLUGIN = "com.mz.huawei.openapi.HuaWeiPluginLogic";
    /**
     * The server's notices list on an order holds these paths, one entry for each notification the
     * order received.
     */
    private static final String NOTIFY = "/api/partner/notify/1001/2001";
    private static final String PAY_NOTIFY = "/api/sdk/pay_notify";

    /** Asks to pay for the goods at the price and waits for the game's answer. */
    private static OrderInfo order(MainActivity game, int price, String answer) {
        OrderInfo order = new OrderInfo();
        // nanoTime keeps the ids distinct across calls within the run, which pay() relies on to
        // pick out the right server order.
        order.cpOrderId = "cp-" + System.nanoTime();
        order.price = price;
        order.setGoodsName("元宝");
        // The callback is null, so the result reaches the game only through the pay listener set
        // in MainActivity.
        MZImp.getInstance().pay(game, order, null);
        waitLogged("MainActivity pay " + answer + " " + PLUGIN);
        return order;
    }

    /** Pays for the goods at the price; the order as the server holds it. */
    private static JSONObject pay(MainActivity game, int price, String answer) {
        OrderInfo order = order(game, price, answer);
        // get() throws if the server never received an order with this cp order id.
        return server.orders.values().stream()
                .filter(o -> order.cpOrderId.equals(o.getString("cp_order_id"))).findFirst().get();
    }

    /** An order made on the server that the unpaid cashier gave back. */
    private static JSONObject unpaidOrder(MainActivity game, int price) {
        return pay(game, price, "onCancel");
    }

    private static List<String> owned(Activity activity) {
        List<String> owned = new ArrayList<>();
        // The list is returned right after the listener is added. It holds the purchases only if
        // the task has completed by the time addOnSuccessListener returns.
        Iap.getIapClient(activity).obtainOwnedPurchases(new OwnedPurchasesReq())
                .addOnSuccessListener(result -> owned.addAll(result.getInAppPurchaseDataList()));
        return owned;
    }

    @Test
    public void unpaidCashierCancelsAndPaidOneIsDeliveredAndConsumed() {
        MainActivity game = loggedIn(account("open-pay", true));
        JSONObject cancelled = unpaidOrder(game, 6);
        // An unpaid cashier still leaves an order on the server, but that order is not delivered.
        assertFalse(cancelled.getBooleanValue("delivered"));

        Iap.setCashierAnswer(0);
        JSONObject paid = pay(game, 6, "onSuccess");
        // A paid order is notified through both paths. An empty owned list afterwards shows the
        // purchase was consumed.
        DeviceHost.waitFor(() -> paid.getJSONArray("notices").size() == 2);
        assertTrue(paid.getBooleanValue("delivered"));
        assertTrue(paid.getJSONArray("notices").containsAll(List.of(NOTIFY, PAY_NOTIFY)));
        assertTrue(owned(game).isEmpty());
    }

    @Test
    public void refusedOrUnsentOrderCancels() {
        MainActivity game = loggedIn(account("open-refused", true));
        order(game, 7, "onCancel");
        // Clears the log so that the wait for the second onCancel cannot match the line left by
        // the first order.
        ShadowLog.clear();
        server.stop();
        try {
            // With the server down, the order cannot be sent, and the game is still told onCancel.
            order(game, 6, "onCancel");
        } finally {
            server = SdkServer.start();
        }
    }

    @Test
    public void serverRoutesWithoutDelegateTakeTheChannel() {
        // With the device's login and play flags both true, an unpaid order stays undelivered and
        // logout still reaches the listener.
        server.device = "{\"login\":true,\"play\":true}";
        try {
            MainActivity game = loggedIn(account("open-routes", true));
            assertFalse(unpaidOrder(game, 6).getBooleanValue("delivered"));
            MZImp.getInstance().logout(game);
            assertEquals("MainActivity onLogoutSuccess", logged("MainActivity onLogoutSuccess"));
        } finally {
            server.device = "{\"login\":false,\"play\":false}";
        }
    }

    @Test
    public void purchaseStillOwnedIsDeliveredByCheckOrderState() {
        MainActivity game = loggedIn(account("open-owned", true));
        // With the answer -1, pay still reports onCancel. The order is nevertheless later
        // delivered with both notices, and no purchase remains owned.
        Iap.setCashierAnswer(-1);
        JSONObject order = unpaidOrder(game, 6);
        DeviceHost.waitFor(() -> order.getJSONArray("notices").size() == 2);
        assertTrue(order.getBooleanValue("delivered"));
        assertTrue(owned(game).isEmpty());
    }

    @Test
    public void hwPayActivityPaysThePriceAndReachesThePayListener() {
        MainActivity game = loggedIn(account("open-hwpay", true));
        JSONObject order = unpaidOrder(game, 68);
        Iap.setCashierAnswer(0);
        HwPayActivity pay = Robolectric.buildActivity(HwPayActivity.class).setup().get();
        // For the unpaid order of price 68, the cashier intent carries amount "68.00" and
        // productId "gold_680".
        Intent cashier = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals("68.00", cashier.getStringExtra("amount"));
        assertEquals("gold_680", cashier.getStringExtra("productId"));
        waitLogged("MainActivity pay onSuccess " + PLUGIN);
        assertTrue(pay.isFinishing());
        DeviceHost.waitFor(() -> order.getBooleanValue("delivered"));
    }

    @Test
    public void hwPwsActivityCancelsUnpaidAndDeliversPaid() {
        MainActivity game = loggedIn(account("open-pws", true));
        JSONObject order = unpaidOrder(game, 30);
        HwPWSActivity cancelled = Robolectric.buildActivity(HwPWSActivity.class).setup().get();
        // Here the channel is HwPWSActivity's own class name rather than PLUGIN.
        waitLogged("MainActivity pay onCancel " + HwPWSActivity.class.getName());
        assertTrue(cancelled.isFinishing());

        Iap.setCashierAnswer(0);
        HwPWSActivity paid = Robolectric.buildActivity(HwPWSActivity.class).setup().get();
        waitLogged("MainActivity pay onSuccess onSuccess HwPWSActivity");
        DeviceHost.waitFor(() -> paid.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(order.getBooleanValue("delivered"));
        // This path sends only NOTIFY. The cashier payment in the first test received both NOTIFY
        // and PAY_NOTIFY.
        assertEquals(List.of(NOTIFY), order.getJSONArray("notices"));
    }
}

/* Stand-in for the Huawei HMS client: in-app purchases. The cashier answers unpaid (60000) unless a test's own call sets its answer. */
package com.huawei.hms.iap;

import android.content.Context;

public class Iap {
    static int cashierAnswer = IapClient.RETURN_CANCELED;

    public static IapClient getIapClient(Context context) {
        return new IapClient();
    }

    /**
     * For a test's own call: 0 pays and answers the purchase, -1 pays but the answer carries no
     * purchase (its state is unknown), 60000 is unpaid.
     */
    public static void setCashierAnswer(int returnCode) {
        cashierAnswer = returnCode;
    }
}

/* Stand-in for the Huawei HMS client: the cashier to open, and the payment data. */
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    private final Status status;
    private final String paymentData;

    public PurchaseIntentResult(Status status, String paymentData) {
        this.status = status;
        this.paymentData = paymentData;
    }

    public Status getStatus() {
        return status;
    }

    public String getPaymentData() {
        return paymentData;
    }
}

/* Stand-in for the Huawei HMS client: a purchase at a price the game gives. */
package com.huawei.hms.iap.entity;

/**
 * Unlike HMS, currency, channel, catalog and country are set but have no getters.
 */
public class PurchaseIntentWithPriceReq extends PurchaseIntentReq {
    private String currency;
    private String sdkChannel;
    private String productName;
    private String amount;
    private String serviceCatalog;
    private String country;

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setSdkChannel(String sdkChannel) {
        this.sdkChannel = sdkChannel;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setServiceCatalog(String serviceCatalog) {
        this.serviceCatalog = serviceCatalog;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}

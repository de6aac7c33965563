/* Stand-in for the Huawei HMS client: the signed-in account the sign-in screen answers with. */
package com.huawei.hms.support.hwid.result;

import java.io.Serializable;

/**
 * Serializable, so the sign-in answer can carry it as an intent extra.
 */
public class AuthHuaweiId implements Serializable {
    private final String openId;
    private final String unionId;
    private final String displayName;
    private final boolean adult;

    public AuthHuaweiId(String openId, String unionId, String displayName, boolean adult) {
        this.openId = openId;
        this.unionId = unionId;
        this.displayName = displayName;
        this.adult = adult;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isAdult() {
        return adult;
    }
}

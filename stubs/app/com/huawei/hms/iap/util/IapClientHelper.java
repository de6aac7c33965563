/* Stand-in for the Huawei HMS client. */
package com.huawei.hms.iap.util;

import android.content.Intent;

import com.huawei.hms.iap.IapClient;

/**
 * A null intent, or one without a code, reads as failed (-1).
 */
public class IapClientHelper {
    public static int parseRespCodeFromIntent(Intent data) {
        return data == null ? IapClient.RETURN_FAILED : data.getIntExtra(IapClient.EXTRA_RETURN_CODE, IapClient.RETURN_FAILED);
    }
}

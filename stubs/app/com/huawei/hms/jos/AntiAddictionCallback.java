/* Stand-in for the Huawei HMS client: called when the anti-addiction rules end the game. */
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}

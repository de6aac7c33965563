/* Stand-in for the Huawei HMS client: the player's real-name and age state. */
package com.huawei.hms.jos.games.player;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class PlayerExtraInfo {
    private final AuthHuaweiId account;

    public PlayerExtraInfo(AuthHuaweiId account) {
        this.account = account;
    }

    public boolean getIsRealName() {
        return true;
    }

    public boolean getIsAdult() {
        return account.isAdult();
    }

    public String getPlayerId() {
        return account.getOpenId();
    }

    public int getPlayerDuration() {
        return 0;
    }
}

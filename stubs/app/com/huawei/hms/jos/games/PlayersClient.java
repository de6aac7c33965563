/* Stand-in for the Huawei HMS client: the signed-in account's player; the submitted play events are kept. */
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayersClient {
    private static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    private final AuthHuaweiId account;

    PlayersClient(AuthHuaweiId account) {
        this.account = account;
    }

    /** The play events submitted so far, as "type playerId". */
    public static List<String> submittedEvents() {
        return EVENTS;
    }

    public Task<Player> getCurrentPlayer() {
        return Task.success(new Player(account));
    }

    /** Answers the event's transaction id. */
    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        EVENTS.add(eventType + " " + playerId);
        return Task.success("{\"transactionId\":\"" + UUID.randomUUID() + "\"}");
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        return Task.success(new PlayerExtraInfo(account));
    }

    public Task<Void> savePlayerInfo(AppPlayerInfo info) {
        return Task.success(null);
    }
}

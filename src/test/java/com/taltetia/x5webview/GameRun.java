package com.taltetia.x5webview;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.mz.huawei.openapi.HuaWeiPluginLogic;
import com.mz.libcommon.tools.LogUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import device.DeviceHost;
import sdkserver.SdkServer;

/**
 * The app as it runs against the SDK server stand-in; the game's callbacks are read from its log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameRun {
    protected static SdkServer server;

    @Before
    public void startServer() {
        if (server == null) {
            server = SdkServer.start();
        }
        Iap.setCashierAnswer(60000);
    }

    /** The game started afresh; its login is not taken for a repeated click. */
    protected static MainActivity startGame() {
        ReflectionHelpers.setStaticField(HuaWeiPluginLogic.class, "lastClickTime", 0L);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The game's log line that starts with the text, or null. */
    protected static String logged(String text) {
        return ShadowLog.getLogsForTag(LogUtil.TAG).stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith(text)).findFirst().orElse(null);
    }

    protected static String waitLogged(String text) {
        DeviceHost.waitFor(() -> logged(text) != null);
        return logged(text);
    }

    protected static AuthHuaweiId account(String openId, boolean adult) {
        return new AuthHuaweiId(openId, "union-" + openId, "player " + openId, adult);
    }

    /** The game started, its SDK inited, and signed in with the account. */
    protected static MainActivity loggedIn(AuthHuaweiId account) {
        MainActivity game = startGame();
        DeviceHost.answerSignIn(game, account);
        waitLogged("MainActivity onLoginSuccess");
        return game;
    }
}

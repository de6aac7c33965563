/*
 * Stand-in for the device: the host's part that launches the app under Robolectric, waits on the
 * main looper as a device would run it, and answers the HMS sign-in screen with an account.
 * Run as the start (README): the SDK's server comes up, the app starts from its splash, signs in
 * once, and the game's SDK callbacks are printed.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.mz.libcommon.tools.LogUtil;
import com.taltetia.x5webview.MainActivity;
import com.taltetia.x5webview.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceHost {
    private static final long WAIT_MILLIS = 20000;

    /** Runs the main looper until the condition holds, while the app's requests are answered. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** True once the activity has opened the HMS sign-in screen and it waits for an answer. */
    public static boolean signInShown(Activity activity) {
        ShadowActivity.IntentForResult next = shadowOf(activity).peekNextStartedActivityForResult();
        return next != null && HuaweiIdAuthService.ACTION_SIGN_IN.equals(next.intent.getAction());
    }

    /** The sign-in screen answers: with the account, or with none when it is null. */
    public static void answerSignIn(Activity activity, AuthHuaweiId account) {
        waitFor(() -> signInShown(activity));
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent();
        if (account != null) {
            answer.putExtra(HuaweiIdAuthManager.EXTRA_ACCOUNT, account);
        }
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, answer);
    }

    /** Launches the app from its splash and returns the game's activity once the splash is over. */
    public static MainActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    private static boolean gameLogged(String text) {
        return ShadowLog.getLogsForTag(LogUtil.TAG).stream().anyMatch(log -> log.msg.startsWith(text));
    }

    @Test
    public void start() {
        SdkServer server = SdkServer.start();
        try {
            MainActivity game = launch();
            answerSignIn(game, new AuthHuaweiId("hw-open-0001", "hw-union-0001", "玩家一号", true));
            waitFor(() -> gameLogged(MainActivity.TAG + " onLogin"));
            ShadowLog.getLogsForTag(LogUtil.TAG).stream().filter(log -> log.msg.startsWith(MainActivity.TAG))
                    .forEach(log -> System.out.println(log.msg));
        } finally {
            server.stop();
        }
    }
}

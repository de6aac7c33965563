/*
 * Answers the SDK's sign-in through DeviceHost.answerSignIn and checks what follows. A good
 * account gets the server's token and a uid of "hw_" plus the open id. A null account or an empty
 * open id fails. A missing listener still leaves the user logged in. A minor outside play hours
 * gets a dialog. Logout clears the login flag, and role reports reach the server. SDKManager's
 * login flag is checked wherever the outcome changes it.
 */
package com.taltetia.x5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.mz.channel.SDKManager;
import com.mz.libcommon.api.MZImp;
import com.mz.libcommon.model.RoleInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;

import device.DeviceHost;

public class LoginTest extends GameRun {
    @Test
    public void loginCarriesTheServersTokenAndUid() {
        loggedIn(account("open-login", true));
        String token = SDKManager.getInstance().getLasetToken();
        // The uid is "hw_" followed by the open id, so "open-login" becomes "hw_open-login". The
        // server's users map is keyed by the token the SDK last stored.
        assertEquals("MainActivity onLoginSuccess token=" + token + " uid=hw_open-login", logged("MainActivity onLoginSuccess"));
        assertEquals("hw_open-login", server.users.get(token).getString("uid"));
        assertTrue(SDKManager.getInstance().isLogin());
    }

    @Test
    public void signInWithoutAccountOrPlayerIdFails() {
        MainActivity game = startGame();
        DeviceHost.answerSignIn(game, null);
        assertEquals("MainActivity onLoginFailed ", waitLogged("MainActivity onLoginFailed"));

        game = startGame();
        // A fresh start with an empty open id fails with the message "no player id" instead.
        DeviceHost.answerSignIn(game, account("", true));
        DeviceHost.waitFor(() -> logged("MainActivity onLoginFailed no player id") != null);
        assertNull(logged("MainActivity onLoginSuccess"));
        assertFalse(SDKManager.getInstance().isLogin());
    }

    @Test
    public void loginWithoutListenerStillLogsIn() {
        MainActivity game = startGame();
        // The listener is cleared after the game has started but before sign-in is answered. The
        // SDK then logs "loginListener == null", yet it still records the login and the uid.
        MZImp.getInstance().setLoginListener(null);
        DeviceHost.answerSignIn(game, account("open-unheard", true));
        waitLogged("loginListener == null");
        assertTrue(SDKManager.getInstance().isLogin());
        assertEquals("hw_open-unheard", SDKManager.getInstance().getUinfo().uid);
    }

    @Test
    public void minorOutsidePlayHoursIsToldByDialog() {
        // The server treats this open id as a minor, and the account below is marked not adult to
        // match.
        server.minors.add("open-minor");
        // A Wednesday morning in China: outside the play hours.
        server.clock = Clock.fixed(Instant.parse("2026-12-16T02:00:00Z"), ZoneId.of("Asia/Shanghai"));
        try {
            loggedIn(account("open-minor", false));
            DeviceHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // The dialog shows exactly the server's PLAY_HOURS_MSG text.
            assertEquals(sdkserver.SdkServer.PLAY_HOURS_MSG, shadowOf(dialog).getMessage().toString());

            // The dialog stopped the check; the minor's next login starts it again.
            loggedIn(account("open-minor", false));
            // Waiting for a dialog other than the first one proves that the second login ran the
            // check again.
            DeviceHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
            assertEquals(sdkserver.SdkServer.PLAY_HOURS_MSG,
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            // Restores the real clock in the same zone, so later tests on the shared server are
            // not judged against the fixed time.
            server.clock = Clock.system(ZoneId.of("Asia/Shanghai"));
        }
    }

    @Test
    public void logoutClearsTheLoginFlag() {
        MainActivity game = loggedIn(account("open-logout", true));
        MZImp.getInstance().logout(game);
        assertEquals("MainActivity onLogoutSuccess", logged("MainActivity onLogoutSuccess"));
        assertFalse(SDKManager.getInstance().isLogin());
    }

    @Test
    public void roleReportsAreRecordedWithTheirAction() {
        MainActivity game = loggedIn(account("open-role", true));
        RoleInfo role = new RoleInfo();
        role.roleId = "r1";
        role.roleName = "勇者";
        role.roleLevel = 9;
        int before = server.roleLogs.size();
        MZImp.getInstance().enterGame(game, role);
        MZImp.getInstance().createNewRole(game, role);
        MZImp.getInstance().roleLevelUp(game, role);
        // The three reports may arrive in any order, so the actions are sorted before being
        // joined. enterGame, roleCreate and roleUplevel sort and join to "enterGame roleCreate
        // roleUplevel".
        DeviceHost.waitFor(() -> server.roleLogs.size() == before + 3);
        assertEquals("enterGame roleCreate roleUplevel", server.roleLogs.subList(before, before + 3).stream()
                .map(log -> log.getString("action")).sorted().reduce((a, b) -> a + " " + b).get());
        // The first new entry may be any of the three actions, but each one carries the role's
        // JSON.
        assertTrue(server.roleLogs.get(before).getString("role").contains("\"roleName\":\"勇者\""));
    }
}

/*
 * Checks MainActivity's screens and ids. The back key opens an exit dialog, and only its positive
 * button ends the game. The buoy is shown after setup and hidden on pause. getOAID follows the
 * system Android ID, and pid and gid come from the config.
 */
package com.taltetia.x5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.KeyEvent;

import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.mz.libcommon.api.MZImp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScreensTest extends GameRun {
    private static AlertDialog pressBack(MainActivity game) {
        // A back key down reaches onKeyDown, which calls exitGame. The dialog is read straight
        // afterwards with no wait, so it has to be shown during the dispatch.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏？", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void backKeyAsksBeforeExit() {
        MainActivity game = loggedIn(account("open-exit", true));
        // Declining logs exit onFailed with an empty message and leaves the activity running.
        pressBack(game).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("MainActivity exit onFailed ", waitLogged("MainActivity exit onFailed"));
        assertFalse(game.isFinishing());

        pressBack(game).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitLogged("MainActivity exit onSuccess");
        // Before finishing, exit success submits a "GAMEEND <open id>" event for the signed-in
        // player.
        assertTrue(PlayersClient.submittedEvents().contains("GAMEEND open-exit"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void buoyFollowsResumeAndPauseAndUpdateIsCheckedOnCreate() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Games.getBuoyClient(controller.get()).isShown());
        // Setup runs an update check, which logs "check update failed" in this environment.
        assertNotNull(logged("check update failed"));
        controller.pause();
        assertFalse(Games.getBuoyClient(controller.get()).isShown());
    }

    @Test
    public void oaidIsTheAndroidIdAndIdsComeFromTheConfig() {
        startGame();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // getOAID returns the Android ID as set. Once that setting is null, it returns "" instead.
        assertEquals("a1b2c3", MZImp.getInstance().getOAID());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals("", MZImp.getInstance().getOAID());
        // pid 1001 and gid 2001 are the config values, the same gid InitTest restores.
        assertEquals("1001", MZImp.getInstance().getPid());
        assertEquals("2001", MZImp.getInstance().getGid());
    }
}

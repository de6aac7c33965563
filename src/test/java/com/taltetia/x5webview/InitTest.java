/*
 * Starts the game against the shared server and checks the three ways init can end. Init can
 * succeed with the server's device, fail with the server's message for an unknown gid, or fail
 * with a toast when the server cannot be reached. Tests that change the config or stop the server
 * restore it in finally, because later tests share both.
 */
package com.taltetia.x5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mz.channel.SDKManager;
import com.mz.channel.tools.ChannelConfig;
import com.mz.libcommon.tools.LoadConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import device.DeviceHost;
import sdkserver.SdkServer;

public class InitTest extends GameRun {
    @Test
    public void initSucceedsWithTheDeviceFromTheServer() {
        // Takes the count before starting so that the wait below passes only on a new device log.
        // Entries left by earlier tests on the shared server do not count.
        int deviceLogs = server.deviceLogs.size();
        startGame();
        waitLogged("MainActivity onInitSuccess");
        // The device the server sends by default has login set to false.
        assertFalse(SDKManager.getInstance().getDevice().login);
        assertNotNull(logged("statistics: device activated"));
        DeviceHost.waitFor(() -> server.deviceLogs.size() > deviceLogs);
    }

    @Test
    public void wrongGidFailsWithTheServersMessage() {
        // ChannelConfig.loadConfig is rerun after each put so the changed gid is the one sent. The
        // finally block puts back 2001, the gid ScreensTest expects.
        LoadConfig.getConfig().put("xh_gid", "9999");
        ChannelConfig.loadConfig();
        try {
            startGame();
            assertEquals("MainActivity onInitFailed 游戏不存在: pid 1001 gid 9999", waitLogged("MainActivity onInitFailed"));
            assertNull(logged("MainActivity onInitSuccess"));
        } finally {
            LoadConfig.getConfig().put("xh_gid", "2001");
            ChannelConfig.loadConfig();
        }
    }

    @Test
    public void unreachableServerShowsTheToastAndFailsInit() {
        // With the server stopped, the connection is refused. The finally block starts a new
        // server and stores it in the shared static for the tests that follow.
        server.stop();
        try {
            startGame();
            DeviceHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("网络连接失败，请重新尝试~", ShadowToast.getTextOfLatestToast());
            assertTrue(waitLogged("MainActivity onInitFailed ").contains("Connection refused"));
            assertNull(logged("MainActivity onInitSuccess"));
        } finally {
            server = SdkServer.start();
        }
    }
}

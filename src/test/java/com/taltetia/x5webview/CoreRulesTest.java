/*
 * Checks two library rules under Robolectric. EncryptUtils.decodeString gives the plain text only
 * with the key the data was encrypted under. SpUtils hands back a stored value, or the given
 * default when nothing is stored under that key.
 */
package com.taltetia.x5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mz.libcommon.tools.SpUtils;
import com.mz.libcommon.tools.encrypt.EncryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    /** Base64 of AES/ECB/PKCS5Padding of {"login":true,"play":false} under MD5("game-key"). */
    private static final String DEVICE = "uMXRw7U3d1SxvvsFdicwQLymEj8h/8PlXz9Bq0Ih4GY=";

    @Test
    public void deviceDecodesOnlyWithItsGameKey() {
        assertEquals("{\"login\":true,\"play\":false}", EncryptUtils.decodeString(DEVICE, "game-key"));
        // Decoding with any other key yields null rather than throwing, so callers have to check
        // for null.
        assertNull(EncryptUtils.decodeString(DEVICE, "other-key"));
    }

    @Test
    public void preferencesAreReadAsTheDefaultsType() {
        // Nothing has been stored yet, so the default false comes back. After the puts, the same
        // key reads true and "token" reads "t-1".
        assertEquals(false, SpUtils.getValue("Protocol_state", false));
        SpUtils.putValue("Protocol_state", true);
        SpUtils.putValue("token", "t-1");
        assertEquals(true, SpUtils.getValue("Protocol_state", false));
        assertEquals("t-1", SpUtils.getValue("token", ""));
    }
}

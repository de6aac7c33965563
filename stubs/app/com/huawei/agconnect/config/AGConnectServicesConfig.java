/* Stand-in for the Huawei HMS client: the AppGallery Connect settings, overlaid with the app's own file. */
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AGConnectServicesConfig {
    private static final AGConnectServicesConfig INSTANCE = new AGConnectServicesConfig();
    private boolean overlaid;

    public static AGConnectServicesConfig fromContext(Context context) {
        return INSTANCE;
    }

    /**
     * Takes the app's settings file when it has one.
     */
    public void overlayWith(LazyInputStream input) {
        try (InputStream in = input.open()) {
            overlaid = in != null;
        } catch (IOException e) {
            overlaid = false;
        }
    }
}

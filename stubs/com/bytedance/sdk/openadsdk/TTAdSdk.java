// Stand-in for the Pangle ad SDK, which no registry here serves: only the members the SDK calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();
    private static TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig ttAdConfig) {
        // Only stores the config, where Pangle's init also sets the SDK up.
        config = ttAdConfig;
    }

    /** The config the SDK was last initialized with, for a test to read. */
    public static TTAdConfig getConfig() {
        return config;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}

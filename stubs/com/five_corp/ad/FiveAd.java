// Stand-in for the Five ad SDK, which no registry here serves: only the members the SDK calls.
package com.five_corp.ad;

import android.content.Context;

public final class FiveAd {
    private static FiveAdConfig config;

    private FiveAd() {
    }

    public static void initialize(Context context, FiveAdConfig fiveAdConfig) {
        // Only stores the config, where Five's initialize sets the SDK up.
        config = fiveAdConfig;
    }

    public static boolean isInitialized() {
        return config != null;
    }

    /** The config the SDK was initialized with, for a test to read. */
    public static FiveAdConfig getConfig() {
        return config;
    }
}

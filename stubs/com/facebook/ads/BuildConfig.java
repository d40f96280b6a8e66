// Stand-in for the Facebook Audience Network SDK, which no registry here serves: only the members the SDK calls.
package com.facebook.ads;

public final class BuildConfig {
    /** The SDK's version; not a constant, so that a test may set an older one. */
    public static String VERSION_NAME = "6.2.0";

    private BuildConfig() {
    }
}

// Stand-in for the Facebook Audience Network SDK, which no registry here serves: only the members the SDK calls.
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdSettings {
    /**
     * Only two test ad types are defined in this stub, while the Facebook SDK's enum lists more
     * image and video types.
     */
    public enum TestAdType {
        DEFAULT,
        IMG_16_9_APP_INSTALL
    }

    private static boolean testMode;
    private static TestAdType testAdType = TestAdType.DEFAULT;
    private static final List<String> testDevices = new ArrayList<>();

    private AdSettings() {
    }

    public static void setTestMode(boolean testMode) {
        AdSettings.testMode = testMode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void addTestDevice(String deviceHash) {
        testDevices.add(deviceHash);
    }

    public static List<String> getTestDevices() {
        return testDevices;
    }

    public static void setTestAdType(TestAdType type) {
        testAdType = type;
    }

    public static TestAdType getTestAdType() {
        return testAdType;
    }
}

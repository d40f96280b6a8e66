// Stand-in for the Pangle ad SDK, which no registry here serves: only the members the SDK calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}

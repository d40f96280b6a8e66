// Stand-in for the Facebook Audience Network SDK, which no registry here serves: only the members the SDK calls.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }
}

// Stand-in for the Facebook Audience Network SDK, which no registry here serves: only the members the SDK calls.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NativeAdBase {
    public enum AdCreativeType {
        UNKNOWN,
        IMAGE,
        VIDEO
    }

    private AdCreativeType adCreativeType = AdCreativeType.UNKNOWN;

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public AdCreativeType getAdCreativeType() {
        return adCreativeType;
    }

    /** The ad's content is set only by a test. */
    public void setAdCreativeType(AdCreativeType adCreativeType) {
        this.adCreativeType = adCreativeType;
    }
}

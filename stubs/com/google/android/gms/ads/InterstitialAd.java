// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the SDK calls.
// A load succeeds on the main looper; showing plays the ad through: opened, impression, closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private static InterstitialAd lastCreated;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        lastCreated = this;
    }

    /** The last one created, for a test to reach its listener. */
    public static InterstitialAd getLastCreated() {
        return lastCreated;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        // Can be set again here, where Google's InterstitialAd throws IllegalStateException on a
        // second set.
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // No check that an ad unit ID is set, where Google's InterstitialAd throws
        // IllegalStateException when loading without one.
        loading = true;
        handler.post(() -> {
            loading = false;
            loaded = true;
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        handler.post(() -> {
            if (adListener == null) return;
            adListener.onAdOpened();
            adListener.onAdImpression();
            adListener.onAdClosed();
        });
    }
}

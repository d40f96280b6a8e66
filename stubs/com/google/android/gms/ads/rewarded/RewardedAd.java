// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the SDK calls.
// A load succeeds on the main looper; showing plays the ad through: opened, rewarded, closed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;

public final class RewardedAd {
    public static final int ERROR_CODE_AD_REUSED = 1;

    private static RewardedAd lastCreated;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private RewardedAdLoadCallback loadCallback;
    private RewardedAdCallback callback;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
        lastCreated = this;
    }

    /** The last one created, for a test to reach its callbacks. */
    public static RewardedAd getLastCreated() {
        return lastCreated;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        loadCallback = callback;
        handler.post(() -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public RewardedAdLoadCallback getLoadCallback() {
        return loadCallback;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        this.callback = callback;
        if (!loaded) {
            // Reports AD_REUSED even for an ad that never loaded, where Google reports it not
            // ready.
            handler.post(() -> callback.onRewardedAdFailedToShow(ERROR_CODE_AD_REUSED));
            return;
        }
        loaded = false;
        handler.post(() -> {
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem() {
                @Override
                public String getType() {
                    // The type is the ad unit ID and the amount always 1, not the reward set up
                    // for the ad unit.
                    return adUnitId;
                }

                @Override
                public int getAmount() {
                    return 1;
                }
            });
            callback.onRewardedAdClosed();
        });
    }

    public RewardedAdCallback getCallback() {
        return callback;
    }
}

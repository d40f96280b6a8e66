// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the SDK calls.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}

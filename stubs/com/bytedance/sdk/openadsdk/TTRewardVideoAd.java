// Stand-in for the Pangle ad SDK, which no registry here serves: only the members the SDK calls.
// Showing plays the ad through on the main looper: shown, completed, rewarded, closed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    private static TTRewardVideoAd lastShown;
    private RewardAdInteractionListener listener;

    /** The last ad shown, for a test to reach its listener. */
    public static TTRewardVideoAd getLastShown() {
        return lastShown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public RewardAdInteractionListener getRewardAdInteractionListener() {
        return listener;
    }

    public void showRewardVideoAd(Activity activity) {
        lastShown = this;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onAdShow();
            listener.onVideoComplete();
            // Always a verified reward of 1 named reward, whatever the ad, where Pangle reports
            // the reward's real outcome.
            listener.onRewardVerify(true, 1, "reward");
            listener.onAdClose();
        });
    }
}

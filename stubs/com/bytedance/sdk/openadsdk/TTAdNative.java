// Stand-in for the Pangle ad SDK, which no registry here serves: only the members the SDK calls.
// A load succeeds on the main looper with a new ad; the listeners it was handed stay readable.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    private static TTAdNative lastCreated;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardVideoAdListener rewardVideoAdListener;
    private FullScreenVideoAdListener fullScreenVideoAdListener;

    TTAdNative() {
        lastCreated = this;
    }

    /** The last one the SDK created, for a test to reach its listeners. */
    public static TTAdNative getLastCreated() {
        return lastCreated;
    }

    /**
     * Every load succeeds on the next looper turn and the slot is ignored, unlike Pangle, which
     * requests an ad for the slot's code id and may call onError.
     */
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        rewardVideoAdListener = listener;
        handler.post(() -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            listener.onRewardVideoCached();
        });
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        fullScreenVideoAdListener = listener;
        handler.post(() -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    public RewardVideoAdListener getRewardVideoAdListener() {
        return rewardVideoAdListener;
    }

    public FullScreenVideoAdListener getFullScreenVideoAdListener() {
        return fullScreenVideoAdListener;
    }
}

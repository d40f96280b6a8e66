// Stand-in for the Pangle ad SDK, which no registry here serves: only the members the SDK calls.
// Showing plays the ad through on the main looper: shown, completed, closed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private static TTFullScreenVideoAd lastShown;
    private FullScreenVideoAdInteractionListener listener;

    /** The last ad shown, for a test to reach its listener. */
    public static TTFullScreenVideoAd getLastShown() {
        return lastShown;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public FullScreenVideoAdInteractionListener getFullScreenVideoAdInteractionListener() {
        return listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        lastShown = this;
        // The activity is ignored and nothing is put on screen, where Pangle opens the video over
        // it.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onAdClose();
        });
    }
}

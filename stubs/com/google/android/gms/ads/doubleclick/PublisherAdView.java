// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the SDK calls.
// A load succeeds on the main looper; the view takes the size of its first ad size.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public final class PublisherAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize[] adSizes = new AdSize[0];
    private AdListener adListener;
    private PublisherAdRequest lastRequest;
    private boolean paused;

    public PublisherAdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize[] getAdSizes() {
        return adSizes;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
        float density = getResources().getDisplayMetrics().density;
        // Only the first size counts, as a minimum in pixels: 320 by 50 dp at density 2 gives 640
        // by 100.
        setMinimumWidth((int) (adSizes[0].getWidth() * density));
        setMinimumHeight((int) (adSizes[0].getHeight() * density));
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        // No check that ad unit ID and sizes are set, where Google's view throws
        // IllegalStateException.
        lastRequest = request;
        handler.post(() -> {
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    /** The request of the last load, for a test to read. */
    public PublisherAdRequest getLastRequest() {
        return lastRequest;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        adListener = null;
    }
}

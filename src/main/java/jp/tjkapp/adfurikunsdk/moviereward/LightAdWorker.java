/*
 * Adds layout, mute, autoplay and completion state to the base worker for ads that the app places
 * itself.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.view.View;

/**
 * Worker of a native or rectangle ad that the app lays out itself through getAdView().
 */
public abstract class LightAdWorker extends AdNetworkWorker {
    private boolean mIsMute;
    private boolean mIsAutoPlay;
    private boolean mIsCompleted;

    public abstract View getAdView();

    @Override
    public View getNativeAdView() {
        return getAdView();
    }

    /**
     * Does nothing unless overridden; the example calls it with 300x250 before play.
     */
    public void setup(int width, int height) {
    }

    public void changeAdSize(int width, int height) {
    }

    public boolean isMute() {
        return mIsMute;
    }

    public void setMute(boolean mute) {
        mIsMute = mute;
    }

    public boolean isAutoPlay() {
        return mIsAutoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        mIsAutoPlay = autoPlay;
    }

    public boolean isCompleted() {
        return mIsCompleted;
    }

    public void setCompleted(boolean completed) {
        mIsCompleted = completed;
    }

    /**
     * True: the video played to its end, which is reported as the finish.
     */
    protected void setPlayFinished(boolean finished) {
        // Passing false reports nothing.
        if (finished) notifyFinish();
    }

    /**
     * Clears the state of the last ad before a new load.
     */
    protected void prepareLoad() {
        // Mute and autoplay are kept across loads; resetting the replay flag also lifts
        // isNotifySuppressed.
        setCompleted(false);
        setReplayed(false);
        setAdLoaded(false);
    }
}

/*
 * Base of all ad network workers. createWorker finds a subclass by reflection, and init stores the
 * activity, type, options and listener before handing over to the subclass through initWorker. The
 * subclass loads with preload, reports readiness through isPrepared and shows the ad with play.
 * Outcomes go out through the protected notify methods, which drop events once destroy has cleared
 * the listener. For ads with a view, a checker on the SDK's main-thread handler delays the start
 * event until half of the view is on screen.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

/**
 * Root of every ad network worker: one worker loads and shows the ads of one network in one
 * format, and reports what happens to its listener.
 */
public abstract class AdNetworkWorker {
    /**
     * These values are passed to init as the ad type; the example maps its type extra to them and
     * maps anything unmatched to reward.
     */
    public static final int AD_TYPE_REWARD = 12;
    public static final int AD_TYPE_INTERSTITIAL = 14;
    public static final int AD_TYPE_NATIVE = 16;
    public static final int AD_TYPE_RECTANGLE = 17;

    private static final String TAG = "adfurikun";
    private static final long VIEWABLE_CHECK_INTERVAL = 200;

    /**
     * Receives a worker's events. Every method does nothing unless overridden.
     */
    public interface Listener {
        default void onLoadSuccess(AdNetworkWorker worker, AdfurikunMovieNativeAdInfo info) {}
        /**
         * error, code and message may each be null; notifyLoadFail() with no arguments reports all
         * three as null.
         */
        default void onLoadFail(AdNetworkWorker worker, AdfurikunMovieError error, Integer code, String message) {}
        /**
         * Carries the network's own key, code and message, as given to sendLoadFail.
         */
        default void onLoadError(AdNetworkWorker worker, String adNetworkKey, int code, String message) {}
        default void onStart(AdNetworkWorker worker) {}
        default void onFinish(AdNetworkWorker worker) {}
        default void onFailedPlaying(AdNetworkWorker worker) {}
        default void onClose(AdNetworkWorker worker) {}
        default void onClick(AdNetworkWorker worker) {}
    }

    protected boolean mIsTestMode;
    private Activity mActivity;
    private int mAdType;
    private Bundle mOptions;
    private Listener mListener;
    /**
     * True from play until a subclass calls finishPlaying.
     */
    private boolean mIsPlaying;
    private boolean mIsReplayed;
    private boolean mIsAdLoaded;
    private String mPackageName;
    private Bundle mCustomEventExtras;
    /**
     * The one live checker; a queued runnable that no longer matches this field stops on its next
     * run.
     */
    private Runnable mViewableChecker;

    /**
     * Creates the worker named family + "_" + adNetworkKey, or null when it or its network's SDK
     * is missing.
     */
    public static <T extends AdNetworkWorker> T createWorker(Class<T> family, String adNetworkKey) {
        // For example, family AdNetworkWorker and key "6019" load
        // jp.tjkapp.adfurikunsdk.moviereward.AdNetworkWorker_6019 through its no-argument
        // constructor. A missing class or constructor, a throwing constructor, or a class that is
        // not a T is logged and yields null.
        try {
            T worker = family.cast(Class.forName(family.getName() + "_" + adNetworkKey)
                    .getDeclaredConstructor().newInstance());
            // isEnable runs on a fresh instance before init, so it cannot rely on the activity or
            // the options.
            return worker.isEnable() ? worker : null;
        } catch (ReflectiveOperationException | ClassCastException e) {
            LogUtil.INSTANCE.debug_e(TAG, e);
            return null;
        }
    }

    public void init(Activity activity, int adType, Bundle options, boolean isTestMode, Listener listener) {
        mActivity = activity;
        mAdType = adType;
        mOptions = options;
        // Test mode needs both the caller's request and the worker's support; if either is false,
        // it stays off.
        mIsTestMode = isTestMode && isProvideTestMode();
        mListener = listener;
        // Called last, so the subclass sees every field already set.
        initWorker();
    }

    protected abstract void initWorker();

    public abstract String getAdNetworkKey();

    public abstract String getAdNetworkName();

    public abstract boolean isEnable();

    public abstract boolean isProvideTestMode();

    public abstract void preload();

    public abstract boolean isPrepared();

    public void play() {
        mIsPlaying = true;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        // The checker is stopped before its field is cleared, because stopViewableChecker needs
        // the runnable to remove it.
        stopViewableChecker();
        mViewableChecker = null;
        // With no listener, every notify call after destroy is dropped.
        mListener = null;
    }

    /**
     * The view that shows the ad; full-screen ads have none.
     */
    public View getNativeAdView() {
        return null;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Bundle getOptions() {
        return mOptions;
    }

    public int getAdType() {
        return mAdType;
    }

    public boolean isInterstitial() {
        return mAdType == AD_TYPE_INTERSTITIAL;
    }

    public boolean isNativeAd() {
        return mAdType == AD_TYPE_NATIVE;
    }

    public String getLogPrefix() {
        // Gives the name, then the key in parentheses: key "6017" ends the prefix with "(6017)".
        return getAdNetworkName() + "(" + getAdNetworkKey() + ")";
    }

    /**
     * True when the network's SDK class is present at run time.
     */
    protected boolean isEnable(String adNetworkKey, String className) {
        try {
            // Only ClassNotFoundException maps to false, and the missing class is logged under its
            // key.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            LogUtil.INSTANCE.debug_e(TAG, adNetworkKey + ": " + className + " is not found");
            return false;
        }
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    protected void finishPlaying() {
        mIsPlaying = false;
    }

    public boolean isReplayed() {
        return mIsReplayed;
    }

    public void setReplayed(boolean replayed) {
        mIsReplayed = replayed;
    }

    /**
     * Once the ad was replayed, its start and finish are not reported again.
     */
    public boolean isNotifySuppressed() {
        // Reads the same flag as isReplayed, so setReplayed(false) at a new load lifts the
        // suppression.
        return mIsReplayed;
    }

    public boolean isAdLoaded() {
        return mIsAdLoaded;
    }

    public void setAdLoaded(boolean adLoaded) {
        mIsAdLoaded = adLoaded;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public Bundle getCustomEventExtras() {
        return mCustomEventExtras;
    }

    public void setCustomEventExtras(Bundle customEventExtras) {
        mCustomEventExtras = customEventExtras;
    }

    protected void notifyPrepareSuccess() {
        notifyLoadSuccess(null);
    }

    protected void notifyLoadSuccess(AdfurikunMovieNativeAdInfo info) {
        if (mListener != null) mListener.onLoadSuccess(this, info);
    }

    protected void notifyLoadFail() {
        notifyLoadFail(null);
    }

    protected void notifyLoadFail(AdfurikunMovieError error) {
        notifyLoadFail(error, null, null);
    }

    protected void notifyLoadFail(AdfurikunMovieError error, String adNetworkKey) {
        // The key is not passed on, so this reports the same as notifyLoadFail(error).
        notifyLoadFail(error);
    }

    protected void notifyLoadFail(AdfurikunMovieError error, Integer code) {
        notifyLoadFail(error, code, null);
    }

    protected void notifyLoadFail(AdfurikunMovieError error, Integer code, String message) {
        if (mListener != null) mListener.onLoadFail(this, error, code, message);
    }

    /**
     * Hands on the network's own error for reporting.
     */
    protected void sendLoadFail(String adNetworkKey, int code, String message) {
        // Reported through onLoadError, not onLoadFail; a listener gets both only when the
        // subclass also calls notifyLoadFail.
        if (mListener != null) mListener.onLoadError(this, adNetworkKey, code, message);
    }

    protected void notifyStart() {
        if (mListener != null) mListener.onStart(this);
    }

    protected void notifyFinish() {
        if (mListener != null) mListener.onFinish(this);
    }

    protected void notifyFailedPlaying() {
        if (mListener != null) mListener.onFailedPlaying(this);
    }

    protected void notifyClose() {
        if (mListener != null) mListener.onClose(this);
    }

    protected void notifyClick() {
        if (mListener != null) mListener.onClick(this);
    }

    /**
     * Checks the ad's view every 200 ms and reports the start once at least half of it is on
     * screen. A worker without a view of its own counts as visible.
     */
    protected void createViewableChecker() {
        // Any earlier checker is dequeued first, and replacing the field makes a copy that is
        // already running stop itself.
        stopViewableChecker();
        mViewableChecker = new Runnable() {
            @Override
            public void run() {
                Handler handler = AdfurikunSdk.INSTANCE.getMainThreadHandler();
                // Stops when this runnable was replaced or cleared, or when AdfurikunSdk.init has
                // not run.
                if (mViewableChecker != this || handler == null) return;
                if (isViewable(getNativeAdView())) {
                    // The field is cleared before notifying, so the start is reported once per
                    // checker.
                    mViewableChecker = null;
                    notifyStart();
                } else {
                    handler.postDelayed(this, VIEWABLE_CHECK_INTERVAL);
                }
            }
        };
        startViewableChecker();
    }

    protected void stopViewableChecker() {
        Handler handler = AdfurikunSdk.INSTANCE.getMainThreadHandler();
        // Removes queued runs but keeps the field, so startViewableChecker can resume the same
        // checker.
        if (handler != null && mViewableChecker != null) handler.removeCallbacks(mViewableChecker);
    }

    protected void startViewableChecker() {
        Handler handler = AdfurikunSdk.INSTANCE.getMainThreadHandler();
        if (handler != null && mViewableChecker != null) {
            // Removing before posting keeps at most one run of the checker queued.
            handler.removeCallbacks(mViewableChecker);
            handler.post(mViewableChecker);
        }
    }

    private static boolean isViewable(View view) {
        if (view == null) return true;
        Rect visible = new Rect();
        // Width times height is computed as a long, so large views cannot overflow an int.
        long area = (long) view.getWidth() * view.getHeight();
        // At least half must be visible. A 300x250 view (75000 px) passes with 300x125 visible,
        // since 37500 * 2 = 75000, and fails with 300x124. A hidden view, a zero size or no
        // visible part all fail.
        return view.isShown() && area > 0 && view.getGlobalVisibleRect(visible)
                && (long) visible.width() * visible.height() * 2 >= area;
    }
}

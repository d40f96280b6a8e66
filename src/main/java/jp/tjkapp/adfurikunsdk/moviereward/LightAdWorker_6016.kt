/*
 * Connects Facebook Audience Network native and native-banner ads to the LightAdWorker lifecycle.
 * initWorker reads the options and creates at most one of three SDK wrappers, chosen by
 * banner_type and by whether Util.isFBLowerVersion() reports an older SDK, and attaches lazily
 * built listeners to it. preload, setup, changeAdSize, isPrepared and getAdView then act on
 * whichever wrapper exists, so initWorker must run first. Listener callbacks turn SDK events into
 * base-class notifications: a loaded ad becomes an AdfurikunNativeAdInfo or
 * AdfurikunRectangleAdInfo holding FanParts, and impressions, clicks, completion and errors update
 * shared worker state. destroy releases the wrapper and drops the listeners.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.MediaView

/**
 * Worker for network key "6016"; the base class drives it through the overridden lifecycle methods
 * below.
 */
class LightAdWorker_6016 : LightAdWorker() {
    companion object {
        internal const val TAG = "adfurikun"
        /**
         * Returned by getAdNetworkKey, passed to the base isEnable check and stored in every ad
         * info this worker builds.
         */
        internal const val AD_NETWORKS_KEY = "6016"
        private const val AD_NETWORKS_NAME = "Facebook Audience Networks"
        /**
         * Values accepted from the "banner_type" option; initWorker creates a wrapper only for
         * these two numbers.
         */
        private const val BANNER_TYPE_RECTANGLE = 1
        private const val BANNER_TYPE_LEADERBOARD = 2
    }

    /**
     * Read from the "placement_id" option; a null or blank value stops initWorker before any
     * wrapper is created.
     */
    private var placementId: String? = null
    /**
     * Set only when "from_root" is present, through String.toBoolean, so only a case-insensitive
     * "true" makes it true.
     */
    private var fromRoot: Boolean = false
    /**
     * Chosen once in initWorker; for rectangles it selects the lower or high wrapper, and for
     * leaderboards a true value means no wrapper at all.
     */
    private var lowerVersion: Boolean = false

    internal var lowerNativeAd: FBLowerNativeAd? = null
    private var lowerNativeAdListener: FBLowerNativeAdListener? = null
    /**
     * Builds the listener on first use and caches it, so repeated calls hand the same object to
     * the SDK; destroy clears the cache.
     */
    private fun getLowerNativeAdListener(): FBLowerNativeAdListener {
        if (lowerNativeAdListener == null) {
            lowerNativeAdListener = object : FBLowerNativeAdListener {
                override fun onAdLoaded(ad: Ad?) {
                    // The ad is read back from the wrapper rather than from the callback argument;
                    // if the wrapper or its native ad is null, neither success nor failure is
                    // notified, only an error log.
                    lowerNativeAd?.let { fb ->
                        fb.getNativeAd()?.let { nativeAd ->
                            notifyLoadSuccess(
                                    if (isNativeAd()) {
                                        AdfurikunNativeAdInfo(null,
                                                              AD_NETWORKS_KEY,
                                                              nativeAd.getPlacementId(),
                                                              FanParts(this@LightAdWorker_6016,
                                                                       nativeAd,
                                                                       isMute(),
                                                                       isAutoPlay()))
                                    } else {
                                        AdfurikunRectangleAdInfo(null,
                                                                 AD_NETWORKS_KEY,
                                                                 nativeAd.getPlacementId(),
                                                                 FanParts(this@LightAdWorker_6016,
                                                                          nativeAd,
                                                                          isMute(),
                                                                          isAutoPlay()))
                                    }
                            )
                            LogUtil.debug(TAG, "${getLogPrefix()}: NativeAdListener.onAdLoaded　placementId=${nativeAd.getPlacementId()}")
                            // Returns so that the empty-ad log below is reached only when nothing
                            // was delivered.
                            return
                        }
                    }
                    LogUtil.debug_e(TAG, "${getLogPrefix()}: NativeAdListener.onAdLoaded received empty ad (null)")
                }

                // On the lower SDK, an impression starts the viewable checker instead of notifying
                // a start.
                override fun onLoggingImpression(ad: Ad?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: NativeAdListener.onLoggingImpression")
                    createViewableChecker()
                }

                override fun onAdClicked(ad: Ad?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: NativeAdListener.onAdClicked")
                    notifyClick()
                }

                // Every SDK error is reported as PLAYER_ITEM_LOAD_FAILURE; the network code and
                // message are passed as well and are both null when e is null.
                override fun onError(ad: Ad?, e: AdError?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: NativeAdListener.onError:${e?.errorMessage}")
                    notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE),
                                   e?.errorCode,
                                   e?.errorMessage)
                }
            }
        }
        return lowerNativeAdListener!!
    }

    private var lowerMediaViewListener: FBLowerMediaViewListener? = null
    /**
     * Lazily created and cached like the native ad listener; only onComplete changes state, and
     * the other callbacks just log.
     */
    private fun getLowerMediaViewListener(): FBLowerMediaViewListener {
        if (lowerMediaViewListener == null) {
            lowerMediaViewListener = object : FBLowerMediaViewListener {
                override fun onComplete(mv: MediaView?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: MediaViewListener.onComplete")
                    // The guard makes completion one-shot: a second onComplete leaves the
                    // completed and play-finished flags as they are.
                    if (!isCompleted()) {
                        setCompleted(true)
                        setPlayFinished(true)
                    }
                }

                override fun onEnterFullscreen(mv: MediaView?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: MediaViewListener.onEnterFullscreen")
                }

                override fun onExitFullscreen(mv: MediaView?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: MediaViewListener.onExitFullscreen")
                }

                override fun onFullscreenBackground(mv: MediaView?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: MediaViewListener.onFullscreenBackground")
                }

                override fun onFullscreenForeground(mv: MediaView?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: MediaViewListener.onFullscreenForeground")
                }

                override fun onPause(mv: MediaView?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: MediaViewListener.onPause")
                }

                override fun onPlay(mv: MediaView?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: MediaViewListener.onPlay")
                }

                override fun onVolumeChange(mv: MediaView?, volume: Float) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: MediaViewListener.onVolumeChange")
                }
            }
        }
        return lowerMediaViewListener!!
    }

    internal var highNativeAd: FBHighNativeAd? = null
    private var highNativeAdListener: FBHighNativeAdListener? = null
    /**
     * Listener for the high-version native ad; same flow as the lower one, plus onMediaDownloaded
     * and a video-aware impression handler.
     */
    private fun getHighNativeAdListener(): FBHighNativeAdListener {
        if (highNativeAdListener == null) {
            highNativeAdListener = object : FBHighNativeAdListener {
                override fun onAdLoaded(ad: Ad?) {
                    highNativeAd?.let { fb ->
                        fb.getNativeAd()?.let { nativeAd ->
                            notifyLoadSuccess(
                                    if (getAdType() == AD_TYPE_RECTANGLE) {
                                        AdfurikunRectangleAdInfo(null,
                                                                 AD_NETWORKS_KEY,
                                                                 nativeAd.getPlacementId(),
                                                                 FanParts(this@LightAdWorker_6016,
                                                                          nativeAd,
                                                                          isMute(),
                                                                          isAutoPlay()))
                                    } else {
                                        AdfurikunNativeAdInfo(null,
                                                              AD_NETWORKS_KEY,
                                                              nativeAd.getPlacementId(),
                                                              FanParts(this@LightAdWorker_6016,
                                                                       nativeAd,
                                                                       isMute(),
                                                                       isAutoPlay()))
                                    }
                            )
                            LogUtil.debug(TAG, "${getLogPrefix()}: NativeAdListener.onAdLoaded　placementId=${nativeAd.getPlacementId()}")
                            return
                        }
                    }
                    LogUtil.debug_e(TAG, "${getLogPrefix()}: NativeAdListener.onAdLoaded received empty ad (null)")
                }

                override fun onLoggingImpression(ad: Ad?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: NativeAdListener.onLoggingImpression")
                    // A video ad counts its impression as a playback start; a non-video ad, or a
                    // null wrapper, falls back to the viewable checker.
                    if (highNativeAd?.isVideoAd() == true) {
                        notifyStart()
                    } else {
                        createViewableChecker()
                    }
                }

                override fun onAdClicked(ad: Ad?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: NativeAdListener.onAdClicked")
                    notifyClick()
                }

                // Only logged; readiness is still decided by isLoaded() in isPrepared.
                override fun onMediaDownloaded(ad: Ad?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: NativeAdListener.onMediaDownloaded")
                }

                override fun onError(ad: Ad?, e: AdError?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: NativeAdListener.onError:${e?.errorMessage}")
                    notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE),
                                   e?.errorCode,
                                   e?.errorMessage)
                }
            }
        }
        return highNativeAdListener!!
    }

    private var highMediaViewListener: FBHighMediaViewListener? = null
    /**
     * High-version counterpart of the lower media view listener, with the same one-shot completion
     * rule.
     */
    private fun getHighMediaViewListener(): FBHighMediaViewListener {
        if (highMediaViewListener == null) {
            highMediaViewListener = object : FBHighMediaViewListener {
                override fun onComplete(mv: MediaView?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: MediaViewListener.onComplete")
                    if (!isCompleted()) {
                        setCompleted(true)
                        setPlayFinished(true)
                    }
                }

                override fun onEnterFullscreen(mv: MediaView?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: MediaViewListener.onEnterFullscreen")
                }

                override fun onExitFullscreen(mv: MediaView?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: MediaViewListener.onExitFullscreen")
                }

                override fun onFullscreenBackground(mv: MediaView?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: MediaViewListener.onFullscreenBackground")
                }

                override fun onFullscreenForeground(mv: MediaView?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: MediaViewListener.onFullscreenForeground")
                }

                override fun onPause(mv: MediaView?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: MediaViewListener.onPause")
                }

                override fun onPlay(mv: MediaView?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: MediaViewListener.onPlay")
                }

                override fun onVolumeChange(mv: MediaView?, volume: Float) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: MediaViewListener.onVolumeChange")
                }
            }
        }
        return highMediaViewListener!!
    }

    internal var highNativeBannerAd: FBHighNativeBannerAd? = null
    /**
     * Reuses the FBHighNativeAdListener type, but onAdLoaded reads the banner ad from
     * highNativeBannerAd and passes it to FanParts.
     */
    private var highNativeBannerAdListener: FBHighNativeAdListener? = null
    private fun getHighNativeBannerAdListener(): FBHighNativeAdListener {
        if (highNativeBannerAdListener == null) {
            highNativeBannerAdListener = object : FBHighNativeAdListener {
                override fun onAdLoaded(ad: Ad?) {
                    highNativeBannerAd?.let { fb ->
                        fb.getNativeBannerAd()?.let { nativeBannerAd ->
                            notifyLoadSuccess(
                                    if (getAdType() == AD_TYPE_RECTANGLE) {
                                        AdfurikunRectangleAdInfo(null,
                                                                 AD_NETWORKS_KEY,
                                                                 nativeBannerAd.getPlacementId(),
                                                                 FanParts(this@LightAdWorker_6016,
                                                                          nativeBannerAd,
                                                                          isMute(),
                                                                          isAutoPlay()))
                                    } else {
                                        AdfurikunNativeAdInfo(null,
                                                              AD_NETWORKS_KEY,
                                                              nativeBannerAd.getPlacementId(),
                                                              FanParts(this@LightAdWorker_6016,
                                                                       nativeBannerAd,
                                                                       isMute(),
                                                                       isAutoPlay()))
                                    }
                            )
                            LogUtil.debug(TAG, "${getLogPrefix()}: NativeAdListener.onAdLoaded　placementId=${nativeBannerAd.getPlacementId()}")
                            return
                        }
                    }
                    LogUtil.debug_e(TAG, "${getLogPrefix()}: NativeAdListener.onAdLoaded received empty ad (null)")
                }

                // Banner impressions always start the viewable checker, because this listener has
                // no video check.
                override fun onLoggingImpression(ad: Ad?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: NativeAdListener.onLoggingImpression")
                    createViewableChecker()
                }

                override fun onAdClicked(ad: Ad?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: NativeAdListener.onAdClicked")
                    notifyClick()
                }

                override fun onMediaDownloaded(ad: Ad?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: NativeAdListener.onMediaDownloaded")
                }

                override fun onError(ad: Ad?, e: AdError?) {
                    LogUtil.debug(TAG, "${getLogPrefix()}: NativeAdListener.onError:${e?.errorMessage}")
                    notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE),
                                   e?.errorCode,
                                   e?.errorMessage)
                }
            }
        }
        return highNativeBannerAdListener!!
    }

    /**
     * Set by registerClickableView and read when the setup runnable runs on the UI thread, so it
     * must be registered before then to reach the wrappers.
     */
    internal var clickableViews: ArrayList<View>? = null
    /**
     * Defaults to rectangle when the "banner_type" option is absent.
     */
    private var bannerType: Int = BANNER_TYPE_RECTANGLE

    /**
     * Reads the options, validates placementId, then builds one wrapper. For example, banner_type
     * "2" on a high SDK creates only highNativeBannerAd, while banner_type "1" on a lower SDK
     * creates lowerNativeAd with both lower listeners.
     */
    override fun initWorker() {
        LogUtil.debug(TAG, "${getLogPrefix()}: init")

        getOptions()?.apply {
            placementId = getString("placement_id")
            getString("from_root")?.let {
                fromRoot = it.toBoolean()
            }
            getString("banner_type")?.let {
                // The raw string goes through toInt, so a non-numeric value throws here; an
                // unmatched number such as 3 matches neither branch of the when below.
                bannerType = it.toInt()
            }
        }
        // Returning here leaves all three wrappers null, and preload later reports a load failure
        // because no wrapper exists.
        if (placementId.isNullOrBlank()) {
            LogUtil.debug_e(TAG, "${getLogPrefix()}: init is failed. placement_id is empty")
            return
        }
        lowerVersion = Util.isFBLowerVersion()
        when (bannerType) {
            BANNER_TYPE_LEADERBOARD -> {
                // The native banner is built only on a high SDK; with a lower SDK the leaderboard
                // case leaves every wrapper null.
                if (!lowerVersion) {
                    highNativeBannerAd = FBHighNativeBannerAd().apply {
                        setNativeAdListener(getHighNativeBannerAdListener())
                    }
                }
            }
            BANNER_TYPE_RECTANGLE -> {
                if (lowerVersion) {
                    lowerNativeAd = FBLowerNativeAd().apply {
                        setNativeAdListener(getLowerNativeAdListener())
                        setMediaViewListener(getLowerMediaViewListener())
                    }
                } else {
                    highNativeAd = FBHighNativeAd().apply {
                        setNativeAdListener(getHighNativeAdListener())
                        setMediaViewListener(getHighMediaViewListener())
                    }
                }
            }
        }
    }

    override fun isEnable(): Boolean {
        // Passes this worker's key and the SDK class name to the base isEnable overload, which
        // makes the decision.
        return isEnable(AD_NETWORKS_KEY, "com.facebook.ads.AdSettings")
    }

    override fun getAdNetworkKey(): String {
        return AD_NETWORKS_KEY
    }

    override fun getAdNetworkName(): String {
        return AD_NETWORKS_NAME
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    /**
     * Uses the same branch selection as initWorker, except that any value other than rectangle
     * checks the banner wrapper; a missing wrapper yields false.
     */
    override fun isPrepared(): Boolean {
        var result: Boolean
        when (bannerType) {
            BANNER_TYPE_RECTANGLE -> {
                result = if (lowerVersion) {
                    lowerNativeAd?.isLoaded() ?: false
                } else {
                    highNativeAd?.isLoaded() ?: false
                }
            }
            else -> {
                result = highNativeBannerAd?.isLoaded() ?: false
            }
        }
        LogUtil.debug(TAG, "${getLogPrefix()}: try isPrepared: $result")
        return result
    }

    /**
     * Posts the load to the UI thread, calling prepareLoad before loading. Because initWorker
     * creates at most one wrapper, the three load calls start at most one request; with none,
     * failure is notified from inside the runnable.
     */
    override fun preload() {
        placementId?.let { id ->
            getActivity()?.apply {
                runOnUiThread {
                    prepareLoad()
                    lowerNativeAd?.load(this, id)
                    highNativeAd?.load(this, id)
                    highNativeBannerAd?.load(this, id)

                    if (lowerNativeAd == null && highNativeAd == null && highNativeBannerAd == null) {
                        notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE))
                    }
                }
                // Non-local return from preload through the inline apply, so the failure below
                // runs only when placementId or the Activity is null.
                return
            }
        }
        notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE))
    }

    /**
     * Does nothing, and notifies nothing, when there is no Activity. The native wrappers get the
     * size and clickable views; the banner wrapper gets only the Activity.
     */
    override fun setup(width: Int, height: Int) {
        getActivity()?.apply {
            runOnUiThread {
                lowerNativeAd?.setup(this,
                                     width,
                                     height,
                                     clickableViews)
                highNativeAd?.setup(this,
                                    width,
                                    height,
                                    clickableViews)
                highNativeBannerAd?.setup(this)
            }
        }
    }

    /**
     * Mirrors the selection in isPrepared and returns null when the selected wrapper was never
     * created or was destroyed.
     */
    override fun getAdView(): View? {
        when (bannerType) {
            BANNER_TYPE_RECTANGLE -> {
                if (lowerVersion) {
                    lowerNativeAd?.let {
                        return it.getNativeAdView()
                    }
                } else {
                    highNativeAd?.let {
                        return it.getNativeAdView()
                    }
                }
            }
            else -> {
                highNativeBannerAd?.let {
                    return it.getNativeBannerAdView()
                }
            }
        }
        return null
    }

    /**
     * Ignores bannerType and checks only the native wrappers, so a worker that built only the
     * native banner always gets null here.
     */
    fun getMediaView(): MediaView? {
        if (lowerVersion) {
            lowerNativeAd?.let {
                return it.getMediaView()
            }
        } else {
            highNativeAd?.let {
                return it.getMediaView()
            }
        }
        return null
    }

    /**
     * Runs on the UI thread; only the banner wrapper is given the Activity along with the new
     * size.
     */
    override fun changeAdSize(width: Int, height: Int) {
        getActivity()?.apply {
            runOnUiThread {
                lowerNativeAd?.changeNativeAdViewSize(width, height)
                highNativeAd?.changeNativeAdViewSize(width, height)
                highNativeBannerAd?.changeNativeAdViewSize(this, width, height)
            }
        }
    }

    /**
     * Unlike changeAdSize, this calls the wrappers on the caller's thread, and the banner wrapper
     * is not resized.
     */
    fun changeMediaViewSize(width: Int, height: Int) {
        lowerNativeAd?.changeMediaViewSize(width, height)
        highNativeAd?.changeMediaViewSize(width, height)
    }

    /**
     * Keeps the given list itself, so changes the caller makes to it before setup runs are passed
     * on to the wrappers.
     */
    fun registerClickableView(views: ArrayList<View>) {
        clickableViews = views
    }

    /**
     * Calls super first, then releases each wrapper and clears it with its listeners; a later
     * initWorker therefore builds fresh listeners instead of reusing the cached ones.
     */
    override fun destroy() {
        super.destroy()
        lowerNativeAd?.release()
        lowerNativeAd = null
        lowerNativeAdListener = null
        lowerMediaViewListener = null
        highNativeAd?.release()
        highNativeAd = null
        highNativeAdListener = null
        highMediaViewListener = null
        highNativeBannerAd?.release()
        highNativeBannerAd = null
        highNativeBannerAdListener = null
    }
}

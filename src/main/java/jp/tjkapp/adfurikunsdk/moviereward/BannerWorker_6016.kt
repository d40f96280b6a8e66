/*
 * Loads a Facebook Audience Network native banner through one of two wrappers, FBLowerBannerAd or
 * FBHighBannerAd, which initWorker picks from Util.isFBLowerVersion() and records in lowerVersion.
 * initWorker reads options and attaches the matching listener, and preload loads on the UI thread.
 * Each listener's onAdLoaded calls onPlacementLoaded, which briefly adds the banner view to the
 * activity's content view before reporting success and setting prepared. play only makes that view
 * visible, while destroy releases the wrappers and resets prepared. Click, error and impression
 * events go to the base class's notify and viewability methods.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import android.view.ViewGroup
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSettings

open class BannerWorker_6016: BannerWorker() {

    companion object {
    }

    private var placementId: String? = null
    /**
     * The default, 3, is kept unless the banner_type option is present.
     */
    private var bannerType = 3
    private var fromRoot = false

    private var lowerVersion = false
    internal var lowerBannerAd: FBLowerBannerAd? = null
    private var lowerBannerListener: AdListener? = null

    internal var highBannerAd: FBHighBannerAd? = null
    private var highNativeListener: FBHighNativeAdListener? = null

    /**
     * Set only in the delayed step of onPlacementLoaded and cleared by destroy; isPrepared also
     * requires the current wrapper to be non-null.
     */
    private var prepared = false

    /**
     * Remembers the parent the view was added to, so detach removes it from that same parent.
     */
    private var containerView: ViewGroup? = null

    /**
     * Detaches any earlier placement first, then adds the view to the current activity's content
     * view unless it is already a child. It is added invisible; play later sets it visible.
     */
    private fun attachNativeAdView() {
        nativeAdView?.also { adView ->
            detachNativeAdView()
            containerView =  AdfurikunSdk.getCurrentActivity()?.findViewById(android.R.id.content)
            containerView?.also { container ->
                if (container.indexOfChild(adView) == -1) {
                    adView.visibility = View.INVISIBLE
                    container.addView(adView)
                }
            }
        }
    }

    /**
     * Does nothing to the view hierarchy if nothing was attached; it always clears containerView.
     */
    private fun detachNativeAdView() {
        containerView?.also {container ->
            nativeAdView?.also { container.removeView(it) }
        }
        containerView = null
    }

    private fun getHighNativeAdListener(): FBHighNativeAdListener
    {
        if (highNativeListener == null) {
            highNativeListener = object: FBHighNativeAdListener{
                override fun onAdClicked(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onAdClicked")
                    notifyClick()
                }

                override fun onError(ad: Ad?, e: AdError?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onError:${e?.errorMessage}")
                    // A load failure is reported with code 0 and the SDK's message, together with
                    // an error of type PLAYER_ITEM_PLAY_FAILURE.
                    sendLoadFail(adNetworkKey, 0, e?.errorMessage)
                    notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE), adNetworkKey)
                }

                override fun onAdLoaded(ad: Ad?) {
                    // Reads the placement from the wrapped banner, not from the ad passed in. A null
                    // banner only logs an error and nothing is notified.
                    highBannerAd?.getBannerAd()?.also {
                        onPlacementLoaded(it.placementId)
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onAdLoaded　placementId=${it.placementId}")
                    } ?: LogUtil.debug_e("adfurikun", "${getLogPrefix()}: NativeAdListener.onAdLoaded received empty ad (null)")
                }

                override fun onMediaDownloaded(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onMediaDownloaded")
                }

                override fun onLoggingImpression(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onLoggingImpression")
                    // An impression is what starts viewability checking.
                    createViewableChecker()
                }

            }
        }
        return highNativeListener!!
    }

    /**
     * Mirrors the high listener, except that it has no onMediaDownloaded handler.
     */
    private fun getLowerBannerAdListener(): AdListener
    {
        if (lowerBannerListener == null) {
            lowerBannerListener = object: AdListener{
                override fun onAdClicked(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onAdClicked")
                    notifyClick()
                }

                override fun onError(ad: Ad?, e: AdError?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onError:${e?.errorMessage}")
                    sendLoadFail(adNetworkKey, 0, e?.errorMessage)
                    notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE), adNetworkKey)
                }

                override fun onAdLoaded(ad: Ad?) {
                    lowerBannerAd?.getBannerAd()?.also {
                        onPlacementLoaded(it.placementId)
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onAdLoaded　placementId=${it.placementId}")
                    } ?: LogUtil.debug_e("adfurikun", "${getLogPrefix()}: NativeAdListener.onAdLoaded received empty ad (null)")
                }

                override fun onLoggingImpression(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onLoggingImpression")
                    createViewableChecker()
                }

            }
        }
        return lowerBannerListener!!
    }

    internal fun onPlacementLoaded(placementId: String) {
        // Load success is reported only for size types 0 and 21. For any other type, nothing is
        // attached or notified and prepared stays false.
        if (getBannerSizeType() == 0 || getBannerSizeType() == 21) {
            attachNativeAdView()
            // 500 ms after attaching, on the main thread, the view is detached, success is
            // notified with the placement id, and prepared becomes true. If no main thread handler
            // exists, nothing is posted.
            AdfurikunSdk.getMainThreadHandler()?.postDelayed({
                detachNativeAdView()
                notifyLoadSuccess(AdfurikunBannerAdInfo(this, adNetworkKey, placementId))
                prepared = true
            }, 500)
        }
    }

    /**
     * Releases whichever ad exists and drops it and its listener, so isPrepared is false and a
     * later initWorker builds a new listener.
     */
    override fun destroy() {
        super.destroy()
        highBannerAd?.also {
            it.release()
        }
        highBannerAd = null
        highNativeListener = null

        lowerBannerAd?.also {
            it.release()
        }
        lowerBannerAd = null
        lowerBannerListener = null
        prepared = false

    }

    override fun getAdNetworkKey(): String {
        return "6016"
    }

    override fun getAdNetworkName(): String {
        return "Facebook Audience Networks"
    }

    /**
     * Returns the view of the wrapper picked by lowerVersion, or null if that wrapper does not
     * exist, as before init or after destroy.
     */
    override fun getNativeAdView(): View? {
        if (lowerVersion) {
            lowerBannerAd?.also {
                return it.getBannerAdView()
            }
        } else {
            highBannerAd?.also {
                return it.getBannerAdView()
            }
        }
        return null
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")

        getOptions()?.also {
            placementId = it.getString("placement_id")
            // parseBoolean is true only for "true" in any letter case; if the key is missing, the
            // current value is kept.
            fromRoot = it.getString("from_root")?.let { s->
                java.lang.Boolean.parseBoolean(s)
            } ?: fromRoot
            // Integer.parseInt throws NumberFormatException on text that is not a number.
            bannerType = it.getString("banner_type")?.let { s ->
                Integer.parseInt(s)
            } ?: bannerType
        }
        placementId.also {
            if (it.isNullOrBlank()) {
                LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. placement_id is empty")
                return
            }
        }

        if((AdfurikunSdk.isAdNetworkTestMode() || mIsTestMode)) {
            // Test settings are applied only if a test device key is available.
            TestModeInfo.testDeviceKey?.also {
                LogUtil.debug("adfurikun", "${getLogPrefix()} Test Mode:[true] DeviceId:[$it]")
                AdSettings.setTestMode(true)
                AdSettings.addTestDevice(it)
                AdSettings.setTestAdType(AdSettings.TestAdType.IMG_16_9_APP_INSTALL)
            }
        }

        // Sets lowerVersion and creates the matching wrapper with its listener; isPrepared and
        // getNativeAdView read only that wrapper.
        if (Util.isFBLowerVersion()) {
            lowerVersion = true
            lowerBannerAd = FBLowerBannerAd().also { nativeBanner ->
                nativeBanner.setNativeAdListener(getLowerBannerAdListener())
            }

        } else {
            lowerVersion = false

            highBannerAd = FBHighBannerAd().also { nativeBanner ->
                nativeBanner.setNativeAdListener(getHighNativeAdListener())
            }

        }
    }

    override fun isEnable(): Boolean {
        return  isEnable(adNetworkKey, "com.facebook.ads.AdSettings")
    }

    override fun isPrepared(): Boolean {
        val result = if (lowerVersion) {
            lowerBannerAd != null && prepared
        } else {
            highBannerAd != null && prepared
        }
        LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $result")
        return result
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    /**
     * Only changes visibility; nothing is added to a layout here.
     */
    override fun play() {
        nativeAdView?.also {
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing without a placement id or an activity. Otherwise it calls load on whichever
     * wrappers exist, on the UI thread.
     */
    override fun preload() {
        placementId?.also { id ->
            getActivity()?.also { activity ->
                activity.runOnUiThread {
                    highBannerAd?.also {ad ->
                        ad.load(activity, id)
                    }

                    lowerBannerAd?.also {ad ->
                        ad.load(activity, id)
                    }

                }
            }
        }
    }
}

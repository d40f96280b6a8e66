/*
 * Wraps a Google Ad Manager PublisherAdView as the ad worker for network key 6019. initWorker
 * reads the ad unit id from the options bundle and creates a request builder. preload then builds
 * a fresh view sized by isNativeAd, attaches the shared listener, optionally adds Five custom
 * event extras, and starts loading. The listener reports the first successful load, maps error
 * codes to SDK error types and reports an opened ad as a click. pause and resume forward to the
 * view, and destroy releases the view, builder and listener.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.five_corp.ad.FiveAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView

/**
 *
 * アドネットワーク - AdMob Native
 * AdNetworkKey - 6019
 * ライブラリ - PublisherAdView
 */
open class NativeAdWorker_6019: NativeAdWorker() {

    /**
     * Stays null until initWorker finds both an activity and an ad unit id, so it also serves as
     * the flag that initialisation succeeded.
     */
    private var adRequestBuilder: PublisherAdRequest.Builder? = null
    private lateinit var mAdUnitId: String
    private var adView: PublisherAdView? = null
    override fun getNativeAdView(): View? {
        return adView
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")
        // Returning here leaves adRequestBuilder null, so every later preload call exits at once.
        getActivity()?:return

        val bundle: Bundle? = getOptions()
        val id = bundle?.getString(KEY_AD_UNIT_ID)
        if (id == null) {
            LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. $KEY_AD_UNIT_ID is empty")
            return
        }
        adRequestBuilder = PublisherAdRequest.Builder()
        mAdUnitId = id
    }

    override fun preload() {
        // This guard also keeps the lateinit mAdUnitId from being read before it is assigned,
        // since both are set together in initWorker.
        adRequestBuilder ?: return
        val activity = getActivity()?:return

        val adView = PublisherAdView(activity)
        adView.adUnitId = mAdUnitId
        // Native placements request BANNER (320x50) and all others MEDIUM_RECTANGLE (300x250).
        adView.setAdSizes(if (isNativeAd()) AdSize.BANNER else AdSize.MEDIUM_RECTANGLE)
        adView.adListener = adMobListener
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init unitId:$mAdUnitId AdSize:${if (isNativeAd()) AdSize.BANNER else AdSize.MEDIUM_RECTANGLE}")

        // The previous view is destroyed before it is replaced, so the worker holds at most one
        // live view.
        this.adView?.destroy()
        this.adView = adView

        val data = getCustomEventExtras()
        if (data != null) {
            try {
                LogUtil.debug("adfurikun", getLogPrefix() + ": CustomEventBundle data:[$data]")

                // Extras are attached only when the bundle holds the adapter's values and the Five
                // SDK is already initialised. Otherwise the request goes out without them.
                if(DfpFiveCustomEventAdapter.isContainsValue(data) && FiveAd.isInitialized()) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": CustomEventBundle isValue:[${DfpFiveCustomEventAdapter.isContainsValue(data)}] && Five.isInitialized:[${FiveAd.isInitialized()}] ")

                    adRequestBuilder?.addCustomEventExtrasBundle(DfpFiveCustomEventAdapter::class.java, data)
                }

            } catch (e: Exception) {
                // A failure while attaching extras is only logged, and the plain request still
                // loads below.
                LogUtil.debug_e("adfurikun", e)
            }
        }
        else{
            LogUtil.debug("adfurikun", getLogPrefix() + ": CustomEventBundle data null ")
        }

        // The same builder is reused on every preload, so anything added to it earlier stays in
        // later requests.
        adView.loadAd(adRequestBuilder?.build())
    }

    override fun play() {
        super.play()
        // Viewability tracking starts only once the ad is played, not when it loads.
        createViewableChecker()
    }

    override fun pause() {
        super.pause()
        adView?.pause()
    }

    override fun resume() {
        super.resume()
        adView?.resume()
    }

    override fun destroy() {
        super.destroy()
        adView?.destroy()
        adView = null
        adRequestBuilder = null
        // Clearing the cached listener makes adMobListener build a new one on its next access.
        adListener = null
    }

    override fun getAdNetworkKey(): String {
        return "6019"
    }

    override fun getAdNetworkName(): String {
        return "AdMob"
    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(),"com.google.android.gms.ads.doubleclick.PublisherAdView")
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun isPrepared(): Boolean {
        // Both a view and the loaded flag are required, so a view that is still loading does not
        // count as prepared.
        return adView != null && isAdLoaded()
    }

    companion object {
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }
    private var adListener: AdListener? = null

    // Created on first access and kept until destroy()
    val adMobListener: AdListener
        get() {
            if (adListener == null) {
                adListener = object :
                    AdListener() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        // The flag is set only after notifying, so a second onAdLoaded on the same
                        // worker reports nothing more.
                        if (!isAdLoaded()) {
                            val adInfo = if (isNativeAd()) {
                                AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6019, getAdNetworkKey(), mAdUnitId)
                            } else {
                                AdfurikunRectangleAdInfo(this@NativeAdWorker_6019, getAdNetworkKey(), mAdUnitId)
                            }
                            notifyLoadSuccess(adInfo)
                            setAdLoaded(true)
                        }
                        LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdLoaded")
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        super.onAdFailedToLoad(errorCode)
                        // For example, ERROR_CODE_NETWORK_ERROR becomes NO_NETWORK. Unknown codes
                        // fall back to NO_AD, the same as no fill.
                        val errorType: AdfurikunMovieError.MovieErrorType = when (errorCode) {
                            AdRequest.ERROR_CODE_INVALID_REQUEST -> AdfurikunMovieError.MovieErrorType.INVALID_APP_ID
                            AdRequest.ERROR_CODE_NETWORK_ERROR -> AdfurikunMovieError.MovieErrorType.NO_NETWORK
                            AdRequest.ERROR_CODE_INTERNAL_ERROR -> AdfurikunMovieError.MovieErrorType.OTHER_ERROR
                            AdRequest.ERROR_CODE_NO_FILL -> AdfurikunMovieError.MovieErrorType.NO_AD
                            else -> AdfurikunMovieError.MovieErrorType.NO_AD
                        }
                        notifyLoadFail(AdfurikunMovieError(errorType), getAdNetworkKey())
                        LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdFailedToLoad $errorCode")
                    }

                    override fun onAdClosed() {
                        super.onAdClosed()
                        LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdClosed")
                    }

                    override fun onAdOpened() {
                        super.onAdOpened()
                        LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdOpened")
                        // The click is reported here when the ad opens. onAdClicked below only
                        // logs.
                        notifyClick()
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                        LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdClicked")
                    }

                    override fun onAdImpression() {
                        super.onAdImpression()
                        LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdImpression")
                    }
                }
            }
            // Non-null at this point because the branch above assigns it whenever it was null.
            return adListener!!
        }
}

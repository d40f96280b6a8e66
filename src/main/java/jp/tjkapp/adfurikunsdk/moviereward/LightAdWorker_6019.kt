/*
 * Serves banner or medium-rectangle ads for network key 6019 through a PublisherAdView and reports
 * their outcome to the worker base class. initWorker reads the ad unit id and creates the request
 * builder; preload needs that builder and an activity, replaces any earlier view, attaches the
 * shared listener, may add custom-event extras, and starts the load. Listener callbacks turn load
 * results into notifyLoadSuccess or notifyLoadFail and turn an opened ad into notifyClick.
 * isPrepared needs both a live view and the isAdLoaded flag. pause, resume and play link the view
 * to the viewable checker, and destroy drops the view, builder and listener.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View

import com.five_corp.ad.FiveAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView

class LightAdWorker_6019: LightAdWorker() {

    /**
     * A new view is made by each preload; it is null before the first preload and after destroy,
     * which makes isPrepared false.
     */
    private var adView: PublisherAdView? = null
    /**
     * Built once by getAdMobListener and reused by every view that preload creates; destroy clears
     * it, so the next call builds a fresh one.
     */
    private var adMobListener: AdListener? = null
    /**
     * Set only when initWorker finds an ad unit id; while it is null, preload returns at once and
     * nothing loads.
     */
    private var adRequestBuilder: PublisherAdRequest.Builder? = null
    /**
     * Assigned in the same step as adRequestBuilder, so preload, which exits on a null builder,
     * reads it only after it is set.
     */
    private lateinit var mAdUnitId: String


    override fun destroy() {
        super.destroy()
        // The view is destroyed before its reference is dropped, so it is released and not just
        // forgotten.
        adView?.let { ad ->
            ad.destroy()
        }
        adView = null
        adRequestBuilder = null
        adMobListener = null
    }

    /**
     * Lazily creates the single listener. Most callbacks only log; load failure, load success and
     * ad opened are the ones that reach the base-class notifications.
     */
    fun getAdMobListener(): AdListener {
        if (adMobListener == null) {
            adMobListener = object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdClicked")
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdClosed")
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)

                    // Maps the error code to a movie error type, and the raw code is also passed
                    // to notifyLoadFail. For example, ERROR_CODE_NETWORK_ERROR becomes NO_NETWORK,
                    // and any code not listed falls through to NO_AD.
                    val errorType = when(errorCode) {
                        AdRequest.ERROR_CODE_INTERNAL_ERROR -> AdfurikunMovieError.MovieErrorType.OTHER_ERROR
                        AdRequest.ERROR_CODE_INVALID_REQUEST -> AdfurikunMovieError.MovieErrorType.INVALID_APP_ID
                        AdRequest.ERROR_CODE_NETWORK_ERROR -> AdfurikunMovieError.MovieErrorType.NO_NETWORK
                        AdRequest.ERROR_CODE_NO_FILL -> AdfurikunMovieError.MovieErrorType.NO_AD
                        else -> AdfurikunMovieError.MovieErrorType.NO_AD
                    }
                    notifyLoadFail(AdfurikunMovieError(errorType), errorCode, "")

                    LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdFailedToLoad $errorCode")
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdImpression")
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()

                    // The flag lets the success notification fire only while isAdLoaded is still
                    // false, so a repeated onAdLoaded does not report a second load.
                    if (!isAdLoaded) {
                        // ロード通知
                        val adInfo: AdfurikunMovieNativeAdInfo =
                            if (isNativeAd) { AdfurikunNativeAdInfo(null, adNetworkKey, mAdUnitId) }
                            else { AdfurikunRectangleAdInfo(null, adNetworkKey, mAdUnitId) }

                        notifyLoadSuccess(adInfo)

                        isAdLoaded = true
                    }

                    LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdLoaded")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdOpened")

                    // クリック通知
                    notifyClick()
                }
            }
        }
        return adMobListener!!
    }

    override fun getAdNetworkKey(): String = "6019"
    override fun getAdNetworkName(): String {
        return "AdMob"
    }
    override fun getAdView(): View? {
        return adView
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "$logPrefix: init")

        // The return inside the let skips the failure log below. If options or the id is missing,
        // the builder stays null and preload does nothing.
        options?.let{bundle ->
            bundle.getString(KEY_AD_UNIT_ID)?.let { str ->
                adRequestBuilder = PublisherAdRequest.Builder()
                mAdUnitId = str

                return
            }
        }

        LogUtil.debug_e("adfurikun", "$logPrefix: init is failed. ad_unit_id is empty")
    }

    override fun isEnable(): Boolean {
        return isEnable(adNetworkKey, "com.google.android.gms.ads.doubleclick.PublisherAdView")
    }

    override fun isPrepared(): Boolean {
        return adView != null && isAdLoaded
    }

    override fun isProvideTestMode(): Boolean = true

    override fun pause() {
        super.pause()
        // The viewable checker stops before the view pauses, and resume starts it again before the
        // view resumes.
        stopViewableChecker()
        adView?.let { ad ->
            ad.pause()
        }
    }

    override fun play() {
        super.play()
        // play only creates the viewable checker; loading is done in preload.
        createViewableChecker()
    }

    override fun preload() {
        val request = adRequestBuilder ?: return
        val activity = activity ?: return

        // Any earlier view is destroyed first, so only the newest view stays live.
        adView?.destroy()
        PublisherAdView(activity).also {
            it.adUnitId = mAdUnitId
            // isNativeAd selects the 320x50 BANNER size; otherwise the 300x250 MEDIUM_RECTANGLE is
            // used.
            it.setAdSizes(
                if (isNativeAd) {
                    AdSize.BANNER
                } else {
                    AdSize.MEDIUM_RECTANGLE
                }
            )
            it.adListener = getAdMobListener()

            LogUtil.debug("adfurikun", "$logPrefix: init unitId:$mAdUnitId AdSize:${if (isNativeAd) AdSize.BANNER else AdSize.MEDIUM_RECTANGLE}")
            adView = it
        }

        val bundle = customEventExtras
        if (bundle != null) {
            try {
                LogUtil.debug("adfurikun", "$logPrefix: CustomEventBundle data:[$bundle]")
                // The extras are added only when the adapter finds its values in the bundle and
                // FiveAd is initialized. An exception here is logged and the load still goes
                // ahead.
                if (DfpFiveCustomEventAdapter.isContainsValue(bundle) && FiveAd.isInitialized()){
                    LogUtil.debug("adfurikun", "$logPrefix: CustomEventBundle isValue:[${DfpFiveCustomEventAdapter.isContainsValue(bundle)}] && Five.isInitialized:[${FiveAd.isInitialized()}] ")
                    request.addCustomEventExtrasBundle(DfpFiveCustomEventAdapter::class.java,bundle)
                }
            } catch (e: Exception) {
                LogUtil.debug_e("adfurikun",e)
            }
        } else {
            LogUtil.debug("adfurikun","$logPrefix: CustomEventBundle data null ")
        }
        // The result comes back through the listener attached above, not from this call.
        adView?.loadAd(request.build())
    }

    override fun resume() {
        super.resume()
        startViewableChecker()
        adView?.let { ad ->
            ad.resume()
        }
    }

    companion object {
        /**
         * The options key that initWorker reads the ad unit id from.
         */
        var KEY_AD_UNIT_ID = "ad_unit_id"
    }
}

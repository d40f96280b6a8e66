/*
 * Connects the Pangle SDK (com.bytedance.sdk.openadsdk) to this worker framework. initWorker reads
 * "appid" and "ad_slot_id" from the options, configures and initializes TTAdSdk, and creates a
 * TTAdNative. preload then builds an AdSlot sized to the screen and asks for a full-screen video
 * or a reward video, depending on isInterstitial(). Lazily created load listeners store the
 * returned ad and report success or failure. isPrepared checks the stored ad for the current mode,
 * and play attaches an interaction listener, shows the ad and drops the reference, so each loaded
 * ad is shown at most once. initWorker must run first: until it succeeds, adNative stays null and
 * preload does nothing.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.res.Configuration

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

internal class AdNetworkWorker_6017: AdNetworkWorker() {
    /**
     * Set by initWorker from the "ad_slot_id" option; preload returns early while it is null or
     * blank.
     */
    private var adSlotId: String? = null
    /**
     * Assigned only at the end of a successful initWorker, so any early return there leaves it
     * null and disables loading.
     */
    private var adNative: TTAdNative? = null
    /**
     * Holds the ad delivered by onRewardVideoAdLoad until play shows it and clears it; non-null
     * means prepared in reward mode.
     */
    private var rewardVideoAd: TTRewardVideoAd? = null
    /**
     * Listener fields are filled on first use by their getters and reused for every later load or
     * show.
     */
    private var rewardLoadListener: TTAdNative.RewardVideoAdListener? = null
    private var rewardPlayListener: TTRewardVideoAd.RewardAdInteractionListener? = null
    /**
     * Same role as rewardVideoAd, but for interstitial mode.
     */
    private var fullScreenVideoAd: TTFullScreenVideoAd? = null
    private var interstitialLoadListener: TTAdNative.FullScreenVideoAdListener? = null
    private var interstitialPlayListener: TTFullScreenVideoAd.FullScreenVideoAdInteractionListener? = null

    companion object {}

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")
        // Without an activity nothing is configured and adNative stays null.
        val activity = getActivity() ?: return
        val appId = getOptions()?.getString("appid")
        if (appId == null) {
            LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. app_id is empty")
            return
        }

        adSlotId = getOptions()?.getString("ad_slot_id")
        // A blank id is rejected as well as a missing one.
        if (adSlotId.isNullOrBlank()) {
            LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. ad_slot_id is empty")
            return
        }

        val builder = TTAdConfig.Builder()
        builder.appId(appId)
        builder.appName("Adfullykun")
        builder.useTextureView(true) //Use TextureView for video display.
        builder.allowShowPageWhenScreenLock(true) //Whether to allow SDK to display a landing page when the screen is locked.
        builder.supportMultiProcess(true) //Support multiple processes.
        val age = AdfurikunMovieOptions.getCommonUserAge()
        // Guards against NoSuchMethodError when coppa or setGDPR is absent from the SDK; the
        // config is then built without them and init continues.
        try {
            // An age of 0 or below means unknown and leaves coppa unset; for example, age 19 gives
            // 1 and age 20 gives 0.
            if (age > 0) {
                builder.coppa(if (age <= 19) 1 else 0) // 0 is adult, 1 is child.
            }
            // Sends 1 when user consent is recorded, otherwise 0.
            builder.setGDPR(if (AdfurikunMovieOptions.getHasUserConsent()) 1 else 0)
        } catch (e: NoSuchMethodError) {
            // not implemented old sdk.
        }
        // Debug mode is on if either the SDK-wide test mode or this worker's mIsTestMode is set.
        builder.debug(AdfurikunSdk.isAdNetworkTestMode() || mIsTestMode)
        TTAdSdk.init(activity, builder.build())
        adNative = TTAdSdk.getAdManager().createAdNative(activity)
    }

    override fun getAdNetworkName(): String {
        return "Pangle"
    }

    override fun getAdNetworkKey(): String {
        return "6017"
    }

    override fun isEnable(): Boolean {
        // Passes the network key and the TTAdSdk class name to the base availability check.
        return isEnable(getAdNetworkKey(), "com.bytedance.sdk.openadsdk.TTAdSdk")
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    // 1: vertical, 2: horizontal
    private fun getScreenOrientation(): Int {
        // A null activity or any non-portrait value, including undefined, falls through to 2.
        return when (getActivity()?.resources?.configuration?.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                1
            }
            else -> {
                2
            }
        }
    }

    private fun getRewardLoadListener(): TTAdNative.RewardVideoAdListener? {
        if (rewardLoadListener == null) {
            rewardLoadListener = object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, message: String?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardVideoAdListener.onError errorCode=$code, errorMessage=$message")
                    // A failure is reported twice: with the SDK's code and message through
                    // sendLoadFail, then through notifyLoadFail.
                    sendLoadFail(getAdNetworkKey(), code, message)
                    notifyLoadFail()
                }

                override fun onRewardVideoAdLoad(adData: TTRewardVideoAd?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardVideoAdListener.onRewardVideoAdLoad")
                    // A null ad sends neither a success nor a failure notification.
                    if (null != adData) {
                        rewardVideoAd = adData
                        notifyPrepareSuccess()
                    }
                }

                override fun onRewardVideoCached() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardVideoAdListener.onRewardVideoCached")
                }
            }
        }
        return rewardLoadListener
    }

    private fun getRewardPlayListener(): TTRewardVideoAd.RewardAdInteractionListener? {
        if (rewardPlayListener == null) {
            rewardPlayListener = object : TTRewardVideoAd.RewardAdInteractionListener {
                override fun onAdShow() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardAdInteractionListener.onAdShow")
                    notifyStart()
                }

                override fun onAdVideoBarClick() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardAdInteractionListener.onAdVideoBarClick")
                }

                override fun onAdClose() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardAdInteractionListener.onAdClose")
                    // The close is announced before finishPlaying runs.
                    notifyClose()
                    finishPlaying()
                }

                override fun onVideoComplete() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardAdInteractionListener.onVideoComplete")
                    notifyFinish()
                }

                override fun onVideoError() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardAdInteractionListener.onVideoError")
                    notifyFailedPlaying()
                }

                // Reward verification is only logged; completion is signalled by onVideoComplete.
                override fun onRewardVerify(isRewardValid: Boolean, rewardAmount: Int, rewardName: String?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardAdInteractionListener.onRewardVerify")
                }

                // In reward mode a skip is only logged and is not reported as a failure.
                override fun onSkippedVideo() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardAdInteractionListener.onSkippedVideo")
                }
            }
        }
        return rewardPlayListener
    }

    private fun getInterstitialLoadListener(): TTAdNative.FullScreenVideoAdListener? {
        if (interstitialLoadListener == null) {
            interstitialLoadListener = object : TTAdNative.FullScreenVideoAdListener {
                override fun onError(code: Int, message: String?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdListener.onError errorCode=$code, errorMessage=$message")
                    sendLoadFail(getAdNetworkKey(), code, message)
                    notifyLoadFail()
                }

                override fun onFullScreenVideoAdLoad(adData: TTFullScreenVideoAd?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdListener.onFullScreenVideoAdLoad")
                    if (null != adData) {
                        fullScreenVideoAd = adData
                        notifyPrepareSuccess()
                    }
                }

                override fun onFullScreenVideoCached() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdListener.onFullScreenVideoCached")
                }
            }
        }
        return interstitialLoadListener
    }

    private fun getInterstitialPlayListener(): TTFullScreenVideoAd.FullScreenVideoAdInteractionListener? {
        if (interstitialPlayListener == null) {
            interstitialPlayListener = object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                override fun onAdShow() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdInteractionListener.onAdShow")
                    notifyStart()
                }

                override fun onAdVideoBarClick() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdInteractionListener.onAdVideoBarClick")
                }

                override fun onAdClose() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdInteractionListener.onAdClose")
                    notifyClose()
                    finishPlaying()
                }

                override fun onVideoComplete() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdInteractionListener.onVideoComplete")
                    notifyFinish()
                }

                override fun onSkippedVideo() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdInteractionListener.onSkippedVideo")
                    // In interstitial mode a skip is reported as a failed play, unlike in the
                    // reward listener.
                    notifyFailedPlaying()
                }
            }
        }
        return interstitialPlayListener
    }

    override fun preload() {
        val slotId = adSlotId
        if (slotId.isNullOrBlank()) {
            return
        }
        val adNative = adNative ?: return
        // The default is landscape 1920x1080, swapped to 1080x1920 in portrait. A positive display
        // size overrides both: for example, a 1080x2340 display requests 1080x2340.
        var imgWidth = 1920
        var imgHeight = 1080
        val orientation = getScreenOrientation()
        if (orientation == 1) {
            imgWidth = 1080
            imgHeight = 1920
        }
        val size = Util.getDisplaySize(getActivity())
        if (size.x > 0 && size.y > 0) {
            imgWidth = size.x
            imgHeight = size.y
        }

        val adSlot = AdSlot.Builder()
            .setCodeId(adSlotId)
            .setImageAcceptedSize(imgWidth, imgHeight)
            .setSupportDeepLink(true)
            .setOrientation(getScreenOrientation())
            .build()
        // The mode picks both the SDK call and which listener, and so which stored field, receives
        // the loaded ad.
        if (isInterstitial()) {
            adNative.loadFullScreenVideoAd(adSlot, getInterstitialLoadListener())
        } else {
            adNative.loadRewardVideoAd(adSlot, getRewardLoadListener())
        }
    }

    override fun isPrepared(): Boolean {
        // Only the current mode's field is checked, so an ad loaded in the other mode is ignored.
        val isPrepared = if (isInterstitial()) {
            fullScreenVideoAd != null
        } else {
            rewardVideoAd != null
        }
        LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun play() {
        // The base class's play runs before any activity check.
        super.play()
        // Without an activity, nothing is shown and the stored ad is kept for a later play.
        val activity = getActivity() ?: return
        if (isInterstitial()) {
            fullScreenVideoAd?.setFullScreenVideoAdInteractionListener(getInterstitialPlayListener())
            fullScreenVideoAd?.showFullScreenVideoAd(activity)
            // Cleared right after showing, so isPrepared returns false until the next preload
            // delivers a new ad.
            fullScreenVideoAd = null
        } else {
            rewardVideoAd?.setRewardAdInteractionListener(getRewardPlayListener())
            rewardVideoAd?.showRewardVideoAd(activity)
            rewardVideoAd = null
        }
    }
}

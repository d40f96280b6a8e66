/*
 * Runs ads from the Google Mobile Ads SDK as one ad network worker, using an interstitial or a
 * rewarded ad depending on isInterstitial(). initWorker builds the interstitial once and attaches
 * its listener. The rewarded ad is instead built anew in each preload that finds nothing loaded.
 * preload starts loads, the SDK listeners turn load and playback events into the base class's
 * notify calls, and play shows the ad of the current type. The prepared, rewardLoading and
 * rewardGranted flags are shared between these methods and the callbacks.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class AdNetworkWorker_6019: AdNetworkWorker() {

    companion object {
    }

    /**
     * Replaced by a new instance each time preload starts a rewarded load, so isPrepared and play
     * always see the latest one.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Set only by initWorker; while it is null, the interstitial paths of preload and play do
     * nothing.
     */
    private var interstitialAd: InterstitialAd? = null

    private var rewardLoadCallback: RewardedAdLoadCallback? = null
    private var rewardCallback: RewardedAdCallback? = null

    private var interstitialListener: AdListener? = null

    /**
     * Reset when the ad opens, set when a reward is earned, and read on close to decide whether
     * playback counts as failed.
     */
    private var rewardGranted = false
    /**
     * Keeps preload from starting a second rewarded load while one is pending; both load callbacks
     * clear it so a later preload can retry.
     */
    private var rewardLoading = false
    private var prepared = false
    private var adUnitId: String? = null

    private fun createAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    /**
     * Built lazily once and reused for every rewarded load.
     */
    private fun getRewardLoadListener(): RewardedAdLoadCallback
    {
        if (rewardLoadCallback == null) {
            rewardLoadCallback = object : RewardedAdLoadCallback(){

                override fun onRewardedAdFailedToLoad(errorCode: Int) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardedAdLoadCallback.onRewardedAdFailedToLoad")
                    rewardLoading = false
                    sendLoadFail(getAdNetworkKey(), errorCode, null)
                    notifyLoadFail()
                }
                override fun onRewardedAdLoaded() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardedAdLoadCallback.onRewardedAdLoaded")
                    rewardLoading = false
                    notifyPrepareSuccess()
                }
            }
        }
        return rewardLoadCallback!!
    }

    /**
     * Unlike the other listeners, this builds a new callback on every call and overwrites the
     * stored one, so each show gets a fresh object.
     */
    private fun getRewardCallback(): RewardedAdCallback
    {
        rewardCallback = object : RewardedAdCallback(){
            override fun onRewardedAdClosed() {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardedAdCallback.onRewardedAdClosed")
                // If the user closes before onUserEarnedReward, the order is notifyFailedPlaying,
                // notifyClose, finishPlaying; after a reward only the last two run.
                if (!rewardGranted) {
                    notifyFailedPlaying()
                }
                notifyClose()
                finishPlaying()
            }

            override fun onRewardedAdFailedToShow(errorCode: Int) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardedAdCallback.onRewardedAdFailedToShow errorCode=$errorCode")
                notifyFailedPlaying()
                finishPlaying()
            }

            override fun onRewardedAdOpened() {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardedAdCallback.onRewardedAdOpened")
                rewardGranted = false
                notifyStart()
            }

            override fun onUserEarnedReward(reward: RewardItem) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardedAdCallback.onUserEarnedReward")
                rewardGranted = true
                // Finish is reported at reward time; close and finishPlaying follow later in
                // onRewardedAdClosed.
                notifyFinish()
            }
        }
        return rewardCallback!!
    }

    private fun getInterstitialListener(): AdListener
    {
        if (interstitialListener == null) {
            interstitialListener = object : AdListener(){
                override fun onAdClicked() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: AdListener.onAdClicked")
                    notifyClick()
                }

                override fun onAdClosed() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: AdListener.onAdClosed")
                    // The interstitial has no reward event, so closing it is what counts as
                    // finishing.
                    notifyFinish()
                    notifyClose()
                    finishPlaying()
                }

                // There is no loading flag on this path; preload relies on the SDK's isLoading
                // instead.
                override fun onAdFailedToLoad(errorCode: Int) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: AdListener.onAdFailedToLoad errorCode=$errorCode")
                    sendLoadFail(getAdNetworkKey(), errorCode, null)
                    notifyLoadFail()
                }

                override fun onAdImpression() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: AdListener.onAdImpression")
                }

                override fun onAdLoaded() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: AdListener.onAdLoaded")
                    notifyPrepareSuccess()
                }

                override fun onAdOpened() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: AdListener.onAdOpened")
                    notifyStart()
                }

            }
        }
        return interstitialListener!!
    }

    override fun getAdNetworkKey(): String {
        return "6019"
    }

    override fun getAdNetworkName(): String {
        return "AdMob"
    }

    /**
     * Returns early without an activity or with a blank ad_unit_id, leaving interstitialAd null.
     * For rewarded ads, only adUnitId is stored here and preload uses it.
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")
        val activity = getActivity() ?: return
        adUnitId = getOptions()?.getString("ad_unit_id")
        if (adUnitId.isNullOrBlank()) {
            LogUtil.debug("adfurikun", "${getLogPrefix()}: init is failed. ad_unit_id is empty")
            return
        }
        if (isInterstitial()) {
            val ad = InterstitialAd(activity)
            ad.adUnitId = adUnitId
            ad.adListener = getInterstitialListener()
            interstitialAd = ad

        }
    }

    override fun isEnable(): Boolean {
        // Availability is checked against the rewarded ad class even in interstitial mode.
        return isEnable(adNetworkKey, "com.google.android.gms.ads.rewarded.RewardedAd")
    }

    override fun isPrepared(): Boolean {
        // The check runs on the main thread; this call returns the last known state
        AdfurikunSdk.getMainThreadHandler()?.post {
            prepared = if(isInterstitial()) {
                interstitialAd?.isLoaded ?: false
            } else {
                rewardedAd?.isLoaded ?: false
            }
            LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $prepared")
        }
        return prepared
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    /**
     * If no activity is available on the rewarded path, nothing is shown and no callback fires.
     */
    override fun play() {
        super.play()
        if (isInterstitial()) {
            interstitialAd?.show()
        } else {
            getActivity()?.also {
                rewardedAd?.show(it, getRewardCallback())
            }
        }
    }

    override fun preload() {
        if (isInterstitial()) {
            interstitialAd?.also {
                // prepared is refreshed from the SDK before deciding whether to load.
                prepared = it.isLoaded
                if (!prepared && !it.isLoading) {
                    it.loadAd(createAdRequest())
                }
            }
        } else {
            // The rewarded path needs both a unit id and an activity; without either, preload
            // leaves everything unchanged.
            adUnitId?.also{ unitId ->
                getActivity()?.also { activity ->
                    prepared = rewardedAd?.isLoaded ?: false
                    // As with the interstitial, no new load starts while one is running.
                    if (!prepared && !rewardLoading) {
                        rewardLoading = true
                        RewardedAd(activity, unitId).also {
                            it.loadAd(createAdRequest(), getRewardLoadListener())
                            rewardedAd = it
                        }
                    }
                }
            }
        }
    }
}

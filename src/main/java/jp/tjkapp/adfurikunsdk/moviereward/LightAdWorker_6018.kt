/*
 * Loads Five native ads for network key "6018" and reports their lifecycle through the base
 * worker's notify methods. initWorker reads app_id, slot_id and package_name from the options and
 * initializes the Five SDK if it isn't already initialized. preload then builds a native ad object
 * by reflection on the UI thread, attaches the cached listener and starts an asynchronous load.
 * The listener turns SDK callbacks into load success or failure, start, finish, click and replay
 * events, and hands the loaded object to callers inside FiveParts. Each load reassigns adNative,
 * and destroy clears it along with the listener.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.view.View
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.five_corp.ad.FiveAdFormat
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdListener
import com.five_corp.ad.FiveAdState
import java.util.EnumSet

internal class LightAdWorker_6018 : LightAdWorker() {
    /**
     * initWorker sets this from the slot_id option; preload reports a failure instead of loading
     * while it is null or blank.
     */
    internal var slotId: String? = null
    /**
     * Typed as Any, so this class reaches the native ad type only through reflection; a null value
     * reads as NOT_LOADED.
     */
    internal var adNative: Any? = null

    private var listener: FiveAdListener? = null

    /**
     * A null adNative, a missing method, a non-enum result or an exception all give NOT_LOADED,
     * which lets preload start a new load.
     */
    private fun readAdState(): FiveAdState {
        return try {
            adNative?.javaClass?.getMethod("getState")?.invoke(adNative) as? FiveAdState
                ?: FiveAdState.NOT_LOADED
        } catch (ignored: Exception) {
            FiveAdState.NOT_LOADED
        }
    }

    /**
     * Built on the first call and reused until destroy, so every ad that preload creates shares
     * one listener.
     */
    internal fun getFiveAdListener(): FiveAdListener {
        if (null == listener) {
            listener = object : FiveAdListener {
                override fun onFiveAdLoad(fiveAdInterface: FiveAdInterface) {
                    val slot = fiveAdInterface.slotId
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdLoad slotId:$slot")
                    // isNativeAd picks the info type; both kinds wrap this worker and the current
                    // adNative in FiveParts.
                    val adInfo: AdfurikunMovieNativeAdInfo = if (isNativeAd()) {
                        AdfurikunNativeAdInfo(
                            null,
                            getAdNetworkKey(),
                            slot,
                            FiveParts(
                                worker = this@LightAdWorker_6018,
                                fiveAdNative = adNative
                            )
                        )
                    } else {
                        AdfurikunRectangleAdInfo(
                            null,
                            getAdNetworkKey(),
                            slot,
                            FiveParts(
                                worker = this@LightAdWorker_6018,
                                fiveAdNative = adNative
                            )
                        )
                    }
                    notifyLoadSuccess(adInfo)
                }

                override fun onFiveAdError(fiveAdInterface: FiveAdInterface, code: FiveAdListener.ErrorCode) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdError slotId:${fiveAdInterface.slotId}, errorCode:$code")
                    // The SDK error code goes out as an Int next to a generic load-failure error.
                    notifyLoadFail(
                        AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE),
                        code.toInt()
                    )
                }

                override fun onFiveAdImpressionImage(fiveAdInterface: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdImpressionImage")
                    // Viewability tracking begins at the image impression; pause and resume later
                    // stop it and start it again.
                    createViewableChecker()
                }

                override fun onFiveAdStart(fiveAdInterface: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdStart: slotId:${fiveAdInterface.slotId}")
                    // notifyStart and notifyFinish run only while isNotifySuppressed is false;
                    // notifyClick is not gated.
                    if (!isNotifySuppressed()) {
                        notifyStart()
                    }
                }

                override fun onFiveAdReplay(fiveAdInterface: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdReplay")
                    setReplayed(true)
                }

                override fun onFiveAdPause(fiveAdInterface: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdPause")
                }

                override fun onFiveAdResume(fiveAdInterface: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdResume")
                }

                override fun onFiveAdViewThrough(fiveAdInterface: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdViewThrough")
                    if (!isNotifySuppressed()) {
                        notifyFinish()
                    }
                }

                override fun onFiveAdClick(fiveAdInterface: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdClick")
                    notifyClick()
                }

                override fun onFiveAdClose(fiveAdInterface: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdClose")
                }

                override fun onFiveAdRecover(fiveAdInterface: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdRecover")
                }

                override fun onFiveAdStall(fiveAdInterface: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdStall")
                }
            }
        }
        return listener!!
    }

    override fun changeAdSize(width: Int, height: Int) {

    }

    /**
     * Because the listener is cleared, a load after destroy gets a new listener object.
     */
    override fun destroy() {
        super.destroy()
        adNative = null
        listener = null
    }

    override fun getAdNetworkKey(): String = "6018"

    override fun getAdNetworkName(): String = "Five Custom"

    /**
     * No view is exposed here; the loaded ad reaches callers through the FiveParts in the ad info.
     */
    override fun getAdView(): View? = null

    /**
     * Does nothing without an activity. A missing app_id or a blank slot_id skips initialization,
     * and an SDK that is already initialized keeps its earlier config, including the test flag.
     * package_name is set whenever an activity exists.
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")
        getActivity()?.let { activity ->
            val appId = getOptions()?.getString("app_id")
            if (appId != null) {
                slotId = getOptions()?.getString("slot_id")
                if (slotId.isNullOrBlank()) {
                    LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. slot_id is empty")
                } else if (!FiveAd.isInitialized()) {
                    val fiveAdConfig = FiveAdConfig(appId)
                    fiveAdConfig.formats =  EnumSet.of(
                        FiveAdFormat.VIDEO_REWARD,
                        FiveAdFormat.W320_H180,
                        FiveAdFormat.CUSTOM_LAYOUT
                    )
                    // Test mode is on if either the SDK-wide setting or this worker's own flag is
                    // set.
                    fiveAdConfig.isTest = AdfurikunSdk.isAdNetworkTestMode() || mIsTestMode
                    FiveAd.initialize(activity, fiveAdConfig)
                }
            } else {
                LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. app_id is empty")
            }
            setPackageName(getOptions()?.getString("package_name"))
        }
    }

    /**
     * Passes this network's key and the native ad class name to the base check.
     */
    override fun isEnable(): Boolean {
        return isEnable(
            getAdNetworkKey(),
            "com.five_corp.ad.FiveAdNative"
        )
    }

    /**
     * Only LOADED counts; LOADING or a null ad reads as not prepared.
     */
    override fun isPrepared(): Boolean {
        val prepared = readAdState() == FiveAdState.LOADED
        LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $prepared")
        return prepared
    }

    override fun isProvideTestMode(): Boolean = true

    /**
     * The viewable checker stops before the base pause runs, and it restarts only after the base
     * resume.
     */
    override fun pause() {
        stopViewableChecker()
        super.pause()
    }

    override fun play() {

    }

    /**
     * Example: if the SDK was never initialized, or slotId is " ", nonCache is true and a failure
     * is reported at once without creating an ad.
     */
    override fun preload() {
        val activity = getActivity() ?: return
        val nonCache = when {
            !FiveAd.isInitialized() -> true
            slotId.isNullOrBlank() -> true
            else -> false
        }
        if (nonCache) {
            notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE))
            return
        }
        // A repeat call while a load is running or an ad is ready returns with no callback and
        // starts no second load.
        if (readAdState() == FiveAdState.LOADING || readAdState() == FiveAdState.LOADED) {
            return
        }
        try {
            // Reflection errors inside the posted block, such as a missing class or constructor,
            // are reported as load failures.
            activity.runOnUiThread {
                // Creates the Five native ad through reflection and starts loading it
                try {
                    val nativeClass = Class.forName("com.five_corp.ad.FiveAdNative")
                    val ad = nativeClass.getConstructor(Context::class.java, String::class.java)
                        .newInstance(activity, slotId)
                    // Assigned before loading starts, so onFiveAdLoad wraps this same object.
                    adNative = ad
                    nativeClass.getMethod("setListener", FiveAdListener::class.java)
                        .invoke(ad, getFiveAdListener())
                    nativeClass.getMethod("loadAdAsync").invoke(ad)
                } catch (e: Exception) {
                    notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE))
                }
            }
        } catch (e: Exception) {
                // Covers a failure to post the block at all.
                notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE))
        }
    }

    override fun resume() {
        super.resume()
        startViewableChecker()
    }

    companion object {

    }
}

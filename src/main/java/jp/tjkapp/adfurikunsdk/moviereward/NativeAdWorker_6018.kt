/*
 * Loads and reports Five ads for network key 6018, in native or rectangle form, and drives the ad
 * object only through reflection. initWorker initializes the Five SDK once with the app id and a
 * fixed format set, and stores the slot id and package name. preload builds a FiveAdNative for
 * that slot, registers the shared listener and starts an async load, but only when no ad is
 * already loading or loaded. The current state, read reflectively, decides both isPrepared and
 * whether preload runs. Listener events turn into load success or failure, click, start and finish
 * notifications, with start and finish held back while notifications are suppressed.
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

class NativeAdWorker_6018: NativeAdWorker() {

    /**
     * Read from the "slot_id" option in initWorker; preload does nothing while it is null or
     * blank.
     */
    private var slotId: String? = null

    /**
     * Kept as Any and used only through reflection; it is null before the first successful preload
     * and after destroy.
     */
    private var mFiveAdNative: Any? = null

    /**
     * Calls getState by reflection. A null instance, a failed lookup or invoke, or a result that
     * is not a FiveAdState all become NOT_LOADED; before the first preload, for example, the state
     * reads NOT_LOADED, so preload goes ahead.
     */
    private fun getAdState(): FiveAdState {
        return try {
            mFiveAdNative?.javaClass?.getMethod("getState")?.invoke(mFiveAdNative) as? FiveAdState
        } catch (ignored: Exception) {
            null
        } ?: FiveAdState.NOT_LOADED
    }

    private var fiveAdListener: FiveAdListener? = null
    /**
     * Built once and set on each new ad instance in preload; destroy clears it so a fresh one is
     * built next time.
     */
    private fun getFiveAdListener(): FiveAdListener {
        if (fiveAdListener == null) {
            fiveAdListener = object : FiveAdListener {
                override fun onFiveAdClick(f: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdClick")
                    notifyClick()
                }

                override fun onFiveAdClose(f: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdClose")
                }

                override fun onFiveAdError(f: FiveAdInterface, errorCode: FiveAdListener.ErrorCode) {
                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdError slotId:${f.slotId}, errorCode:${errorCode}")
                    // The failure is sent with code 0 and the error code's text as its message.
                    sendLoadFail(adNetworkKey, 0, errorCode.toString())
                }

                override fun onFiveAdImpressionImage(f: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdImpressionImage")
                    // Here the viewable checker starts on image impression, because play is empty.
                    createViewableChecker()
                }

                override fun onFiveAdLoad(f: FiveAdInterface) {
                    val id = f.slotId
                    LogUtil.debug(
                            "adfurikun",
                            "$logPrefix: FiveAdListener.onFiveAdLoad slotId:$id"
                    )

                    // ロード通知
                    val adInfo = if (isNativeAd) {
                        AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6018, adNetworkKey, id,
                                FiveParts(this@NativeAdWorker_6018, null, mFiveAdNative))
                    } else {
                        AdfurikunRectangleAdInfo(this@NativeAdWorker_6018, adNetworkKey, id,
                                FiveParts(this@NativeAdWorker_6018, null, mFiveAdNative))
                    }
                    notifyLoadSuccess(adInfo)
                }

                override fun onFiveAdPause(f: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdPause")
                }

                override fun onFiveAdRecover(f: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdRecover")
                }

                override fun onFiveAdReplay(f: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdReplay")

                    // A replay only sets the flag; no notification is sent.
                    isReplayed = true
                }

                override fun onFiveAdResume(f: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdResume")
                }

                override fun onFiveAdStall(f: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdStall")
                }

                override fun onFiveAdStart(f: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdStart: slotId:${f.slotId}")
                    // isNotifySuppressed gates both the start notification here and the finish
                    // notification in onFiveAdViewThrough.
                    if (!isNotifySuppressed) {
                        // 動画再生通知
                        notifyStart()
                    }
                }

                override fun onFiveAdViewThrough(f: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdViewThrough")
                    if (!isNotifySuppressed) {
                        // 動画再生通知
                        notifyFinish()
                    }
                }
            }
        }
        return fiveAdListener!!
    }

    override fun changeAdSize(width: Int, height: Int) {
        // do nothing...
    }

    /**
     * Only the references are dropped; no method is called on the ad object itself.
     */
    override fun destroy() {
        super.destroy()
        mFiveAdNative = null
        fiveAdListener = null
    }

    override fun getAdNetworkKey(): String = "6018"

    override fun getAdNetworkName(): String {
        return "Five Custom"
    }
    /**
     * No view is returned here; the ad object reaches callers inside the FiveParts of the load
     * info.
     */
    override fun getNativeAdView(): View? {
        return null
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "$logPrefix: init")

        // Without an activity nothing is set, not even the package name.
        activity?.let { activity ->

            val appId = options?.getString("app_id")
            if (options != null && appId != null) {
                slotId = options?.getString("slot_id")
                if (!slotId.isNullOrBlank()) {
                    // The SDK is initialized only once, so the app id and test flag of the first
                    // worker to get here are the ones in force for every later worker.
                    if (!FiveAd.isInitialized()) {
                        FiveAd.initialize(activity,
                                FiveAdConfig(appId).apply {
                                    // 広告フォーマットの指定
                                    formats = EnumSet.of(
                                            FiveAdFormat.VIDEO_REWARD,
                                            FiveAdFormat.W320_H180,
                                            FiveAdFormat.CUSTOM_LAYOUT
                                    )
                                    // テストモードを有効にするかどうかの設定
                                    isTest = AdfurikunSdk.isAdNetworkTestMode() || mIsTestMode
                                }
                        )
                    }
                } else {
                    LogUtil.debug_e("adfurikun", "$logPrefix: init is failed. slot_id is empty")
                }
            } else {
                LogUtil.debug_e("adfurikun", "$logPrefix: init is failed. app_id is empty")
            }

            // パッケージ名のセット
            packageName = options?.getString("package_name")
        }
    }

    override fun isEnable(): Boolean {
        return isEnable(adNetworkKey, "com.five_corp.ad.FiveAdNative")
    }

    override fun isPrepared(): Boolean {
        // Only LOADED counts as prepared; LOADING, NOT_LOADED and any other state return false.
        val isPrepared = getAdState() == FiveAdState.LOADED
        LogUtil.debug("adfurikun", "$logPrefix: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun isProvideTestMode(): Boolean = true

    override fun play() {
    }

    override fun preload() {

        activity?.let { activity ->
            if (FiveAd.isInitialized()) {
                slotId?.let {
                    // A new ad is made only when the state is neither LOADING nor LOADED, so a
                    // pending or ready ad is never replaced.
                    if (it.isNotBlank() && getAdState() != FiveAdState.LOADING && getAdState() != FiveAdState.LOADED) {
                        try {
                            // The constructor takes (Context, String). The listener is set before
                            // loadAdAsync so the load and error callbacks reach it. Any exception
                            // is swallowed and leaves mFiveAdNative as it was before this call.
                            mFiveAdNative = Class.forName("com.five_corp.ad.FiveAdNative")
                                    .getConstructor(
                                            Context::class.java,
                                            String::class.java
                                    ).newInstance(activity, slotId)?.also {
                                        // listenerを登録 (onFiveAdLoad, onFiveAdErrorなどを受け取る)
                                        it.javaClass.getMethod("setListener", FiveAdListener::class.java).invoke(it, getFiveAdListener())

                                        // 広告の情報を取得
                                        it.javaClass.getMethod("loadAdAsync").invoke(it)
                                    }
                        } catch (ignored: Exception) {
                        }
                    }
                }
            }
        }

    }

    companion object
}

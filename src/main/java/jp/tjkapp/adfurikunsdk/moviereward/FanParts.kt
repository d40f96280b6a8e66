package jp.tjkapp.adfurikunsdk.moviereward

import com.facebook.ads.NativeAdBase

/**
 * What the app renders a Facebook Audience Network ad with.
 */
class FanParts(
    val worker: LightAdWorker_6016,
    val nativeAd: NativeAdBase,
    val isMute: Boolean,
    val isAutoPlay: Boolean
)

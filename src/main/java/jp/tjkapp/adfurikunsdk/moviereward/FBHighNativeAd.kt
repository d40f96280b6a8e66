/*
 * Adds a video check to the older native ad; it is false while no ad is held.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.facebook.ads.NativeAd

/**
 * A Facebook Audience Network native ad from FAN 5 on.
 */
class FBHighNativeAd : FBLowerNativeAd() {
    fun isVideoAd(): Boolean = getNativeAd()?.adCreativeType == NativeAd.AdCreativeType.VIDEO
}

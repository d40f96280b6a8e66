/*
 * Exposes the banner's building and sizing under native-banner names.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.view.View
import com.facebook.ads.NativeBannerAd

/**
 * A Facebook Audience Network native banner ad from FAN 5 on, whose view the app sets up and
 * sizes.
 */
class FBHighNativeBannerAd : FBLowerBannerAd() {
    fun isLoaded(): Boolean = getBannerAd()?.isAdLoaded ?: false

    fun getNativeBannerAd(): NativeBannerAd? = getBannerAd()

    fun setup(context: Context) {
        setupBannerAdView(context)
    }

    /**
     * Null until setup or changeNativeAdViewSize has built the view from a loaded ad.
     */
    fun getNativeBannerAdView(): View? = getBuiltBannerAdView()

    fun changeNativeAdViewSize(context: Context, width: Int, height: Int) {
        // Builds the view first if needed; does nothing while the ad is not loaded.
        setupBannerAdView(context)?.changeSize(width, height)
    }
}

/*
 * Loads a native banner and builds, once per loaded ad, the view that shows it. load releases any
 * earlier ad, setupBannerAdView builds and caches the view, and release clears both.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.facebook.ads.AdListener
import com.facebook.ads.NativeBannerAd

/**
 * A Facebook Audience Network native banner ad before FAN 5, and the view that shows it.
 */
open class FBLowerBannerAd {
    /**
     * Must be set before load, which hands it to the ad; setting it later does not reach an ad
     * that is already loading.
     */
    private var nativeAdListener: AdListener? = null
    private var bannerAd: NativeBannerAd? = null
    /**
     * The context of the last load, which getBannerAdView builds the view with.
     */
    private var loadContext: Context? = null
    private var builtView: View? = null

    fun setNativeAdListener(listener: AdListener) {
        nativeAdListener = listener
    }

    fun load(context: Context, placementId: String) {
        release()
        loadContext = context
        bannerAd = NativeBannerAd(context, placementId).apply {
            setAdListener(nativeAdListener)
            loadAd()
        }
    }

    fun getBannerAd(): NativeBannerAd? = bannerAd

    /**
     * The banner's view, built on the first call after the ad has loaded.
     */
    fun getBannerAdView(): View? = loadContext?.let { setupBannerAdView(it) }

    /**
     * Builds, once, a 320x50 dp view that takes the loaded ad's clicks and logs its impression.
     */
    protected fun setupBannerAdView(context: Context): View? {
        // Null until the ad reports loaded, so early calls build nothing.
        val ad = bannerAd?.takeIf { it.isAdLoaded } ?: return null
        return builtView ?: FrameLayout(context).also { view ->
            val density = context.resources.displayMetrics.density
            // Sets 320x50 dp as minimum pixels: at density 2.0 that is 640x100.
            view.minimumWidth = (320 * density).toInt()
            view.minimumHeight = (50 * density).toInt()
            ad.registerViewForInteraction(view, emptyList())
            builtView = view
        }
    }

    fun release() {
        // Destroys the ad and forgets the view, so the next setup builds a new one.
        bannerAd?.destroy()
        bannerAd = null
        builtView = null
    }

    /**
     * The view that setupBannerAdView built, if any.
     */
    protected fun getBuiltBannerAdView(): View? = builtView
}

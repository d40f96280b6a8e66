/*
 * Loads a native ad and builds a frame around a MediaView that shows it. Listeners must be set
 * before their use: load attaches the ad listener and setup attaches the media listener. Each
 * setup replaces any earlier views, and release drops the ad and both views.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.ads.AdListener
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.facebook.ads.NativeAd

/**
 * A Facebook Audience Network native ad before FAN 5, and the view that shows it once set up.
 */
open class FBLowerNativeAd {
    private var nativeAdListener: AdListener? = null
    private var mediaViewListener: MediaViewListener? = null
    private var nativeAd: NativeAd? = null
    private var nativeAdView: FrameLayout? = null
    private var mediaView: MediaView? = null

    fun setNativeAdListener(listener: AdListener) {
        nativeAdListener = listener
    }

    fun setMediaViewListener(listener: MediaViewListener) {
        mediaViewListener = listener
    }

    fun load(context: Context, placementId: String) {
        // Any earlier ad is destroyed first, so one instance holds a single ad.
        release()
        nativeAd = NativeAd(context, placementId).apply {
            setAdListener(nativeAdListener)
            loadAd()
        }
    }

    fun isLoaded(): Boolean = nativeAd?.isAdLoaded ?: false

    fun getNativeAd(): NativeAd? = nativeAd

    /**
     * Builds the ad's view around its media view. The given views that have no parent yet are
     * added to it, and they take the ad's clicks; without any, the whole view does.
     */
    fun setup(context: Context, width: Int, height: Int, clickableViews: List<View>?) {
        // Needs an ad object but not a loaded one; without one it returns and keeps the old views.
        val ad = nativeAd ?: return
        val media = MediaView(context).apply { setListener(mediaViewListener) }
        val view = FrameLayout(context).apply {
            // width and height are layout params, so they take pixel sizes or MATCH_PARENT and
            // WRAP_CONTENT.
            layoutParams = ViewGroup.LayoutParams(width, height)
            addView(media, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // Views that already have a parent are not moved here, but they are still registered
            // as clickable below.
            clickableViews?.filter { it.parent == null }?.forEach { addView(it) }
        }
        ad.registerViewForInteraction(view, clickableViews ?: emptyList())
        mediaView = media
        nativeAdView = view
    }

    fun getNativeAdView(): View? = nativeAdView

    fun getMediaView(): MediaView? = mediaView

    fun changeNativeAdViewSize(width: Int, height: Int) {
        // Both resizers do nothing before setup.
        nativeAdView?.changeSize(width, height)
    }

    fun changeMediaViewSize(width: Int, height: Int) {
        mediaView?.changeSize(width, height)
    }

    fun release() {
        nativeAd?.destroy()
        nativeAd = null
        nativeAdView = null
        mediaView = null
    }
}

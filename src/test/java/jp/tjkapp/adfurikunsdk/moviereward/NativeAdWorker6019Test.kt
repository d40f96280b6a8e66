/*
 * Tests the native ad worker under key 6019. It shows a Google PublisherAdView for the ad_unit_id
 * option, sized MEDIUM_RECTANGLE for rectangles and BANNER for native ads. The view's listener is
 * driven by hand to check start, click, lifecycle forwarding and how load errors map to movie
 * errors.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.ViewGroup
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeAdWorker6019Test {
    private val listener = RecordingListener()
    /**
     * Set up per test instance, so each test has a fresh activity and SDK.
     */
    private val activity = startSdk()

    private fun start(type: Int) =
        startWorker(NativeAdWorker::class.java, "6019", type, options("ad_unit_id" to "u"), listener)

    @Test
    fun dfpRectangleLoadsPlaysClicksAndFollowsLifecycle() {
        val worker = start(AdNetworkWorker.AD_TYPE_RECTANGLE)
        worker.preload()
        idle()
        assertTrue(worker.isPrepared())
        val view = worker.nativeAdView as PublisherAdView
        assertEquals("u", view.adUnitId)
        assertEquals(AdSize.MEDIUM_RECTANGLE, view.adSizes[0])
        assertTrue(listener.info is AdfurikunRectangleAdInfo)
        // onAdLoaded after preload and idle adds no second loadSuccess.
        view.adListener.onAdLoaded()
        activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(view)
        idle()
        // Start needs both the view on screen and play(), followed by a looper run.
        worker.play()
        idle()
        // Opening the ad counts as a click.
        view.adListener.onAdOpened()
        assertEquals(listOf("loadSuccess", "start", "click"), listener.events)
        // pause and resume are passed on to the view; destroy then removes the view's listener and
        // leaves the worker not prepared.
        worker.pause()
        assertTrue(view.isPaused)
        worker.resume()
        assertFalse(view.isPaused)
        worker.destroy()
        assertNull(view.adListener)
        assertFalse(worker.isPrepared())
    }

    @Test
    fun nativeGetsBannerSizeAndErrorsMapToMovieErrors() {
        val worker = start(AdNetworkWorker.AD_TYPE_NATIVE)
        worker.preload()
        val view = worker.nativeAdView as PublisherAdView
        assertEquals(AdSize.BANNER, view.adSizes[0])
        // The internal, invalid request, network and no fill codes map to OTHER_ERROR,
        // INVALID_APP_ID, NO_NETWORK and NO_AD; an unknown code such as 99 also gives NO_AD, and
        // neither code nor message is passed on.
        listOf(AdRequest.ERROR_CODE_INTERNAL_ERROR, AdRequest.ERROR_CODE_INVALID_REQUEST,
            AdRequest.ERROR_CODE_NETWORK_ERROR, AdRequest.ERROR_CODE_NO_FILL, 99).forEach { view.adListener.onAdFailedToLoad(it) }
        assertEquals(listOf("OTHER_ERROR", "INVALID_APP_ID", "NO_NETWORK", "NO_AD", "NO_AD").map { "loadFail:$it:null:null" },
            listener.events)
    }
}

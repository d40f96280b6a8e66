/*
 * Tests the light ad worker under key 6019, which loads through a Google PublisherAdView for the
 * ad_unit_id option. The ad size follows the ad type, and errors from the view's listener become
 * movie errors. Five ids in customEventExtras are added to the request for
 * DfpFiveCustomEventAdapter only when they are complete and FiveAd is set up. load() preloads and
 * returns the view, so a test can drive its listener.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.ViewGroup
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LightAdWorker6019Test {
    private val listener = RecordingListener()
    private lateinit var content: ViewGroup

    @Before
    fun setUp() {
        content = startSdk().findViewById<ViewGroup>(android.R.id.content)!!
    }

    private fun load(type: Int, extras: Bundle? = null): PublisherAdView {
        val worker = startWorker(LightAdWorker::class.java, "6019", type, options("ad_unit_id" to "u"), listener)
        // Extras must be set before preload, because the request built there is what extras()
        // reads.
        worker.customEventExtras = extras
        worker.preload()
        return worker.getAdView() as PublisherAdView
    }

    /**
     * Returns the bundle attached for DfpFiveCustomEventAdapter to the view's last request; the
     * asserts show it is null when none was attached.
     */
    private fun PublisherAdView.extras() = lastRequest.getCustomEventExtrasBundle(DfpFiveCustomEventAdapter::class.java)

    @Test
    fun bannerLoadsOnceAndStartsWhenViewable() {
        val worker = startWorker(LightAdWorker::class.java, "6019", AdNetworkWorker.AD_TYPE_NATIVE,
            options("ad_unit_id" to "u"), listener).apply { preload() }
        idle()
        assertTrue(worker.isPrepared())
        assertEquals("u", (listener.info as AdfurikunNativeAdInfo).id)
        val view = worker.getAdView() as PublisherAdView
        assertArrayEquals(arrayOf(AdSize.BANNER), view.adSizes)
        // onAdLoaded from the view adds no second loadSuccess, and onAdOpened counts as a click.
        view.adListener.onAdLoaded()
        view.adListener.onAdOpened()
        worker.play()
        // While paused, 400 ms on screen reports no start; start comes only after resume and a
        // looper run.
        worker.pause()
        assertTrue(view.isPaused)
        content.addView(view)
        idle(400)
        assertEquals(listOf("loadSuccess", "click"), listener.events)
        worker.resume()
        assertFalse(view.isPaused)
        idle()
        assertEquals(listOf("loadSuccess", "click", "start"), listener.events)
    }

    @Test
    fun loadErrorsMapToMovieErrors() {
        val ad = load(AdNetworkWorker.AD_TYPE_NATIVE).adListener
        // Codes 0 to 3 each map to their own error type, and any other code, such as 9, maps to
        // NO_AD; the raw code goes along with the failure.
        listOf(0, 1, 2, 3, 9).forEach { ad.onAdFailedToLoad(it) }
        assertEquals(listOf("OTHER_ERROR:0", "INVALID_APP_ID:1", "NO_NETWORK:2", "NO_AD:3", "NO_AD:9")
            .map { "loadFail:$it:" }, listener.events)
    }

    @Test
    fun fiveExtrasGoIntoRequestOnlyWhenCompleteAndFiveIsSetUp() {
        val extras = options("app_id" to "a", "slot_id" to "s")
        // Before FiveAd is set up, even complete extras are left out.
        assertNull(load(AdNetworkWorker.AD_TYPE_RECTANGLE, extras).extras())
        FiveAd.initialize(content.context, FiveAdConfig("a"))
        // With FiveAd set up, a blank slot_id still keeps the extras out.
        assertNull(load(AdNetworkWorker.AD_TYPE_RECTANGLE, options("app_id" to "a", "slot_id" to " ")).extras())
        val view = load(AdNetworkWorker.AD_TYPE_RECTANGLE, extras)
        // Once both conditions hold, the very bundle given is attached to the request, not a copy.
        assertSame(extras, view.extras())
        assertArrayEquals(arrayOf(AdSize.MEDIUM_RECTANGLE), view.adSizes)
        idle()
        assertTrue(listener.info is AdfurikunRectangleAdInfo)
    }
}

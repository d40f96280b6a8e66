/*
 * Tests the light ad worker under key 6016 for rectangle and native types, built by start() with
 * placement p and a banner_type option. BuildConfig.VERSION_NAME picks the high path, read through
 * highNativeAd, or the lower one, read through lowerNativeAd. banner_type 2 asks for a
 * NativeBannerAd, which only the high path loads. Tests check when start, click and finish are
 * reported against what is on screen and the fake clock, and that destroy releases the ad.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import android.view.ViewGroup
import com.facebook.ads.AdError
import com.facebook.ads.BuildConfig
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeBannerAd
import org.junit.After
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
class LightAdWorker6016Test {
    private val listener = RecordingListener()
    /**
     * VERSION_NAME is a writable static, so its value is saved here and restored in tearDown.
     */
    private val version = BuildConfig.VERSION_NAME
    private lateinit var content: ViewGroup

    @Before
    fun setUp() {
        content = startSdk().findViewById<ViewGroup>(android.R.id.content)!!
    }

    @After
    fun tearDown() {
        BuildConfig.VERSION_NAME = version
    }

    /**
     * As the last test shows, banner_type 1 loads a NativeAd and 2 a NativeBannerAd.
     */
    private fun start(type: Int, bannerType: String = "1") = startWorker(LightAdWorker::class.java, "6016", type,
        options("placement_id" to "p", "banner_type" to bannerType), listener) as LightAdWorker_6016

    @Test
    fun rectangleLoadsSetsUpAndReportsStartClickAndFinish() {
        // setMute before preload reaches the loaded parts as isMute true, while auto play stays
        // off.
        val worker = start(AdNetworkWorker.AD_TYPE_RECTANGLE).apply { setMute(true); preload() }
        idle()
        assertTrue(worker.isPrepared())
        val parts = (listener.info as AdfurikunRectangleAdInfo).parts as FanParts
        assertSame(worker.highNativeAd!!.getNativeAd(), parts.nativeAd)
        assertEquals(listOf(true, false), listOf(parts.isMute, parts.isAutoPlay))
        val button = View(content.context)
        // Clickable views registered before setup end up as children of the ad view that setup
        // builds.
        worker.registerClickableView(arrayListOf(button))
        worker.setup(300, 250)
        // The later size calls override setup's 300 by 250, so the ad view becomes 320 by 180 and
        // the media view 160 by 90.
        worker.changeAdSize(320, 180)
        worker.changeMediaViewSize(160, 90)
        val view = worker.getAdView()!!
        val media = worker.getMediaView()!!
        assertSame(view, media.parent)
        assertSame(view, button.parent)
        assertEquals(listOf(320, 180, 160, 90), listOf(view.layoutParams.width, view.layoutParams.height,
            media.layoutParams.width, media.layoutParams.height))
        worker.play()
        content.addView(view)
        // Adding the played view is not enough on its own; start comes after 200 ms on screen.
        assertEquals(listOf("loadSuccess"), listener.events)
        idle(200)
        button.performClick()
        // Completion is reported once, even when the media view signals it twice.
        media.listener.onComplete(media)
        media.listener.onComplete(media)
        assertEquals(listOf("loadSuccess", "start", "click", "finish"), listener.events)
        // destroy drops the ad view and unloads the native ad held in the parts, so parts an app
        // kept no longer hold a loaded ad.
        worker.destroy()
        assertNull(worker.getAdView())
        assertFalse(parts.nativeAd.isAdLoaded)
    }

    @Test
    fun lowerFanLoadsNativeAdAndStartsWhenViewableButNoBannerType2() {
        // Version 4.99.0 makes the worker use lowerNativeAd.
        BuildConfig.VERSION_NAME = "4.99.0"
        val worker = start(AdNetworkWorker.AD_TYPE_NATIVE).apply { preload() }
        idle()
        assertTrue(worker.isPrepared())
        assertSame(worker.lowerNativeAd!!.getNativeAd(), ((listener.info as AdfurikunNativeAdInfo).parts as FanParts).nativeAd)
        worker.setup(300, 250)
        val view = worker.getAdView()!!.apply { visibility = View.INVISIBLE }
        content.addView(view)
        // An invisible view gives no start however long it stays attached; once it is visible, 200
        // ms is enough.
        idle(400)
        assertEquals(listOf("loadSuccess"), listener.events)
        view.visibility = View.VISIBLE
        idle(200)
        // On the lower path, banner_type 2 fails the load with PLAYER_ITEM_LOAD_FAILURE and no
        // code or message.
        start(AdNetworkWorker.AD_TYPE_NATIVE, "2").preload()
        idle()
        assertEquals(listOf("loadSuccess", "start", "loadFail:PLAYER_ITEM_LOAD_FAILURE:null:null"), listener.events)
    }

    @Test
    fun highFanVideoStartsAtImpressionAndBannerType2LoadsBannerOrFails() {
        val worker = start(AdNetworkWorker.AD_TYPE_NATIVE).apply { preload() }
        idle()
        // With a VIDEO creative, start is reported as soon as the view is added, without waiting
        // on the clock.
        worker.highNativeAd!!.getNativeAd()!!.adCreativeType = NativeAd.AdCreativeType.VIDEO
        worker.setup(300, 250)
        content.addView(worker.getAdView())
        assertEquals(listOf("loadSuccess", "start"), listener.events)
        val banner = start(AdNetworkWorker.AD_TYPE_NATIVE, "2").apply { preload() }
        idle()
        assertTrue(banner.isPrepared())
        val ad = ((listener.info as AdfurikunNativeAdInfo).parts as FanParts).nativeAd as NativeBannerAd
        // setup with zero sizes still yields an ad view.
        banner.setup(0, 0)
        assertTrue(banner.getAdView() != null)
        // An error on the banner ad after it was prepared becomes a loadFail carrying the
        // network's code 1001 and message.
        ad.adListener.onError(ad, AdError(1001, "No fill"))
        assertEquals("loadFail:PLAYER_ITEM_LOAD_FAILURE:1001:No fill", listener.events.last())
        banner.destroy()
        // Events are cleared so that the re-init below is judged on its own; a destroyed worker
        // can be inited again, and with banner_type 1 it loads a NativeAd.
        listener.events.clear()
        banner.init(AdfurikunSdk.getCurrentActivity(), AdNetworkWorker.AD_TYPE_NATIVE,
            options("placement_id" to "p", "banner_type" to "1"), false, listener)
        banner.preload()
        idle()
        assertEquals(listOf("loadSuccess"), listener.events)
        assertTrue(((listener.info as AdfurikunNativeAdInfo).parts as FanParts).nativeAd is NativeAd)
    }
}

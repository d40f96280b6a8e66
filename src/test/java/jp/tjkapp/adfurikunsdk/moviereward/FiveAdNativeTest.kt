/*
 * Checks the moviereward FiveAdNative wrapper that an app reads after a load. Wrapping a loaded
 * com.five_corp.ad ad, it passes through the ad's texts, state, sizes, images, sound and views,
 * and reports click, start and finish to the worker's listener. Wrapping something that is not a
 * Five ad, or null, gives fixed fallbacks instead of failing. Loaded images reach the test through
 * sink.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.five_corp.ad.CreativeType
import com.five_corp.ad.FiveAdState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FiveAdNativeTest {
    /**
     * Kept in arrival order, so the final assert can tell the icon from the information icon.
     */
    private val images = mutableListOf<Bitmap?>()
    private val sink = object : FiveAdNative.LoadImageListener {
        override fun onImageLoad(image: Bitmap?) { images += image }
    }

    @Test
    fun appReadsAndRendersLoadedFiveAd() {
        val activity = startSdk()
        val listener = RecordingListener()
        val worker = startWorker(LightAdWorker::class.java, "6018", AdNetworkWorker.AD_TYPE_NATIVE,
            options("app_id" to "1", "slot_id" to "2"), listener) as LightAdWorker_6018
        worker.preload()
        idle()
        val icon = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val infoIcon = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        (worker.adNative as com.five_corp.ad.FiveAdNative)
            .setContent("t", "d", "b", "a", "p", CreativeType.MOVIE, 320, 180, icon, infoIcon)
        // The wrapper comes from the load's info parts, not from the worker, and shows the content
        // just set on the Five ad; slot id 2 comes from the options.
        val ad = (listener.info!!.parts as FiveParts).nativeAd
        ad.setFiveAdTag("x")
        assertEquals(listOf("t", "d", "b", "a", "p", "x", "2"), listOf(ad.getAdTitle(), ad.getDescriptionText(),
            ad.getButtonText(), ad.getAdvertiserName(), ad.getAdParameter(), ad.getFiveAdTag(), ad.getSlotId()))
        assertEquals(FiveAdState.LOADED, ad.getState())
        assertEquals(CreativeType.MOVIE, ad.getCreativeType())
        assertEquals(320 to 180, ad.getContentViewLogicalWidth() to ad.getContentViewLogicalHeight())
        // The images are checked only after later idle calls, so a delivery posted to the looper
        // has happened by then.
        ad.loadIconImageAsync(sink)
        ad.loadInformationIconImageAsync(sink)
        ad.enableSound(false)
        assertFalse(ad.isSoundEnabled())
        ad.enableSound(true)
        assertTrue(ad.isSoundEnabled())
        val button = View(activity)
        // A button passed in the list of clickable views reports a click when pressed.
        ad.registerViews(View(activity), null, listOf(button))
        button.performClick()
        // Start and finish need the video view on screen and a looper run; replay() adds no second
        // start.
        activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(ad.getVideoView())
        idle()
        ad.replay()
        idle()
        assertEquals(listOf(icon, infoIcon), images)
        assertEquals(listOf("loadSuccess", "click", "start", "finish"), listener.events)
    }

    @Test
    fun adWithoutFiveMembersGivesFallbacks() {
        startSdk()
        // An object that is not a Five ad and null are handled alike: every call is a no-op or
        // returns a fallback, and none throws.
        for (ad in listOf(FiveAdNative(Any()), FiveAdNative(null))) {
            ad.setFiveAdTag("x")
            ad.enableSound(true)
            ad.replay()
            ad.registerViews(null, null, emptyList())
            ad.loadIconImageAsync(sink)
            ad.loadInformationIconImageAsync(sink)
            assertEquals(List(7) { "" }, listOf(ad.getAdTitle(), ad.getDescriptionText(), ad.getButtonText(),
                ad.getAdvertiserName(), ad.getAdParameter(), ad.getFiveAdTag(), ad.getSlotId()))
            assertEquals(0 to 0, ad.getContentViewLogicalWidth() to ad.getContentViewLogicalHeight())
            assertEquals(FiveAdState.NOT_LOADED, ad.getState())
            assertEquals(CreativeType.NOT_LOADED, ad.getCreativeType())
            assertNull(ad.getVideoView())
            assertNull(ad.getListener())
            assertFalse(ad.isSoundEnabled())
        }
        // Idling first lets any posted image callback run before the check; none is made.
        idle()
        assertTrue(images.isEmpty())
    }
}

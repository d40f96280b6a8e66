/*
 * Drives the banner worker under key 6016 through the SDK's factory on a Robolectric activity,
 * advancing the looper's fake clock with idle() to cross its timing thresholds. banner() builds,
 * inits and preloads a worker; loadsPlaysAndReleases then checks loading, play, start, click and
 * release the same way for either ad the worker may fill. BuildConfig.VERSION_NAME decides whether
 * that is highBannerAd or lowerBannerAd. Static settings that tests change are put back in
 * tearDown so they don't carry into later tests.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.BuildConfig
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
class BannerWorker6016Test {
    private val listener = RecordingListener()
    /**
     * Saved before any test changes it, because VERSION_NAME is a writable static shared by every
     * test in the process.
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
        TestModeInfo.testDeviceKey = null
        // AdSettings keeps test mode, test devices and ad type statically, so without this reset
        // the last test would leave test mode on for the tests after it.
        AdSettings.setTestMode(false)
        AdSettings.getTestDevices().clear()
        AdSettings.setTestAdType(AdSettings.TestAdType.DEFAULT)
    }

    private fun banner(sizeType: Int, testMode: Boolean = false) =
        AdNetworkWorker.createWorker(BannerWorker::class.java, "6016")!!.apply {
            setBannerSizeType(sizeType)
            init(AdfurikunSdk.getCurrentActivity(), AdNetworkWorker.AD_TYPE_NATIVE,
                options("placement_id" to "p1"), testMode, listener)
            preload()
            idle()
        }

    private fun loadsPlaysAndReleases(worker: BannerWorker, ad: () -> FBLowerBannerAd?) {
        // While loading, the ad view sits in content but invisible; once loaded it is detached
        // again, and play() makes it visible for the app to place.
        val view = worker.nativeAdView!!
        assertSame(content, view.parent)
        assertEquals(View.INVISIBLE, view.visibility)
        // The load completes at exactly 500 ms of fake time: at 499 nothing is prepared or
        // reported, and one more millisecond brings loadSuccess.
        idle(499)
        assertFalse(worker.isPrepared())
        assertTrue(listener.events.isEmpty())
        idle(1)
        assertNull(view.parent)
        assertTrue(worker.isPrepared())
        assertEquals(listOf("loadSuccess"), listener.events)
        val info = listener.info as AdfurikunBannerAdInfo
        assertEquals(listOf("6016", "p1"), listOf(info.adNetworkKey, info.id))
        assertSame(worker, info.worker)
        worker.play()
        assertEquals(View.VISIBLE, view.visibility)
        // Start is reported only after the played view has been on screen for 200 ms, which is why
        // start comes before the click.
        content.addView(view, FrameLayout.LayoutParams(200, 100))
        idle(200)
        view.performClick()
        assertEquals(listOf("loadSuccess", "start", "click"), listener.events)
        val wrapper = ad()!!
        val fanAd = wrapper.getBannerAd()!!
        // destroy unloads the ad the wrapper holds and clears the wrapper's reference to it.
        worker.destroy()
        assertFalse(fanAd.isAdLoaded)
        assertNull(wrapper.getBannerAd())
        assertFalse(worker.isPrepared())
    }

    @Test
    fun nativeBannerOnHighFan() {
        val worker = banner(0) as BannerWorker_6016
        assertNull(worker.lowerBannerAd)
        loadsPlaysAndReleases(worker) { worker.highBannerAd }
    }

    @Test
    fun nativeBannerOnLowerFan() {
        // Version 4.99.0 makes the worker fill lowerBannerAd instead of highBannerAd.
        BuildConfig.VERSION_NAME = "4.99.0"
        val worker = banner(21) as BannerWorker_6016
        assertNull(worker.highBannerAd)
        loadsPlaysAndReleases(worker) { worker.lowerBannerAd }
    }

    @Test
    fun startIsReportedOnlyOnceHalfTheViewIsOnScreen() {
        val worker = banner(0)
        idle(500)
        val view = worker.nativeAdView!!
        content.addView(view, FrameLayout.LayoutParams(200, 100))
        // Time on screen before play() does not count, and neither does time off screen after it.
        idle(400)
        content.removeView(view)
        worker.play()
        idle(400)
        // With width 200 and leftMargin -120, only 80 px (40 %) is on screen, which gives no
        // start; at -100, exactly 100 px, half, shows and start follows.
        val params = FrameLayout.LayoutParams(200, 100).apply { leftMargin = -120 }
        content.addView(view, params)
        idle(400)
        assertEquals(listOf("loadSuccess"), listener.events)
        params.leftMargin = -100
        view.requestLayout()
        idle(1000)
        assertEquals(listOf("loadSuccess", "start"), listener.events)
    }

    @Test
    fun errorsOtherSizeTypesAndTestMode() {
        // Size type 5 with test mode on: nothing is prepared or added to content within a second,
        // and without a test device key AdSettings test mode stays off.
        val worker = banner(5, testMode = true) as BannerWorker_6016
        idle(1000)
        assertFalse(worker.isPrepared())
        assertEquals(0, content.childCount)
        assertFalse(AdSettings.isTestMode())
        // A com.facebook.ads error with code 1001 is reported as loadError with code 0 and its
        // message, followed by a loadFail with PLAYER_ITEM_PLAY_FAILURE and no code or message.
        worker.highBannerAd!!.getBannerAd()!!.adListener.onError(null, AdError(1001, "No fill"))
        assertEquals(listOf("loadError:6016:0:No fill", "loadFail:PLAYER_ITEM_PLAY_FAILURE:null:null"),
            listener.events)
        // Only when a test device key is set does testMode turn on AdSettings test mode and
        // register that key as a test device.
        TestModeInfo.testDeviceKey = "device"
        banner(0, testMode = true)
        assertTrue(AdSettings.isTestMode())
        assertEquals(listOf("device"), AdSettings.getTestDevices())
    }
}

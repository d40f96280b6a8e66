/*
 * Tests the native ad worker under key 6018. It sets up FiveAd with the first app_id it sees and
 * loads a Five native ad, which the app gets as FiveParts. Each test instance starts the SDK
 * afresh in a field initializer, which also clears FiveAd's config. Tests check start, finish and
 * click reporting, repeated preloads and errors that come after the load.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import android.view.ViewGroup
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeAdWorker6018Test {
    private val listener = RecordingListener()
    /**
     * JUnit makes a new instance for every test, so each test gets its own activity and a cleared
     * FiveAd config.
     */
    private val activity = startSdk()

    private fun start(type: Int, appId: String = "1") = startWorker(NativeAdWorker::class.java, "6018", type,
        options("app_id" to appId, "slot_id" to "2", "package_name" to "p"), listener)

    private fun nativeAd() = (listener.info!!.parts as FiveParts).nativeAd

    @Test
    fun fiveRectangleLoadsPlaysAndClicks() {
        val worker = start(AdNetworkWorker.AD_TYPE_RECTANGLE)
        // A second worker with app id 9 leaves the first worker's config in place.
        start(AdNetworkWorker.AD_TYPE_RECTANGLE, "9")
        assertEquals("1", FiveAd.getConfig().appId)
        assertEquals("p", worker.packageName)
        worker.preload()
        // preload completes only when the looper runs.
        assertFalse(worker.isPrepared())
        idle()
        assertTrue(worker.isPrepared())
        assertTrue(listener.info is AdfurikunRectangleAdInfo)
        assertEquals("2", listener.info!!.id)
        val button = View(activity)
        nativeAd().registerViews(null, button, emptyList())
        activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(nativeAd().getVideoView())
        idle()
        button.performClick()
        // Start and finish come from the video view being on screen; the click comes from the
        // button given to registerViews.
        assertEquals(listOf("loadSuccess", "start", "finish", "click"), listener.events)
    }

    @Test
    fun keepsLoadingAdHandsOnFiveErrorAndSuppressesReplay() {
        val worker = start(AdNetworkWorker.AD_TYPE_NATIVE)
        worker.preload()
        // Preloading while a load is running or done still gives a single loadSuccess.
        worker.preload()
        idle()
        worker.preload()
        idle()
        assertEquals(listOf("loadSuccess"), listener.events)
        // An error after a successful load is reported as loadError with code 0 and the error's
        // name, not as loadFail.
        nativeAd().getListener()!!.onFiveAdError(FiveAdInterface { "2" }, FiveAdListener.ErrorCode.NO_AD)
        activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(nativeAd().getVideoView())
        idle()
        // After the error the ad still plays once, and replay adds no second start or finish.
        nativeAd().replay()
        idle()
        assertEquals(listOf("loadSuccess", "loadError:6018:0:NO_AD", "start", "finish"), listener.events)
    }
}

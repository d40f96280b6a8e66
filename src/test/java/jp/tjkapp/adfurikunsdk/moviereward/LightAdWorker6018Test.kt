/*
 * Tests the light ad worker under key 6018. It sets up FiveAd from the app_id option and loads a
 * native ad for slot_id, which the app gets as FiveParts. startSdk clears FiveAd's config before
 * each test, so the first worker inited sets the config and a later one with other values does not
 * change it. Tests check impression, video and click reporting and each way a load fails.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdFormat
import com.five_corp.ad.FiveAdListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.EnumSet
import com.five_corp.ad.FiveAdNative as Five

@RunWith(RobolectricTestRunner::class)
class LightAdWorker6018Test {
    private val listener = RecordingListener()
    private lateinit var content: ViewGroup

    @Before
    fun setUp() {
        content = startSdk().findViewById<ViewGroup>(android.R.id.content)!!
    }

    private fun start(opts: Bundle, testMode: Boolean = false) = startWorker(LightAdWorker::class.java, "6018",
        AdNetworkWorker.AD_TYPE_NATIVE, opts, listener, testMode) as LightAdWorker_6018

    /**
     * The complete options; tests drop or blank members of them to reach the failing cases.
     */
    private fun full() = options("app_id" to "a", "slot_id" to "s", "package_name" to "p")

    @Test
    fun nativeImageAdLoadsAndReportsStartAndClick() {
        val worker = start(full())
        // A second worker with other ids and test mode on leaves the first worker's config, with
        // all formats and test off.
        start(options("app_id" to "b", "slot_id" to "t"), true)
        val config = FiveAd.getConfig()
        assertEquals("a", config.appId)
        assertEquals(EnumSet.allOf(FiveAdFormat::class.java), config.formats)
        assertFalse(config.isTest)
        worker.preload()
        idle()
        assertTrue(worker.isPrepared())
        val info = listener.info as AdfurikunNativeAdInfo
        assertEquals("s", info.id)
        // The button given as the second argument of registerViews reports a click when pressed.
        val button = View(content.context)
        (info.parts as FiveParts).nativeAd.registerViews(content, button, emptyList())
        worker.play()
        val ad = worker.adNative as Five
        // The impression callback reports nothing at once; start appears only after the looper
        // runs.
        ad.listener.onFiveAdImpressionImage(ad)
        assertEquals(listOf("loadSuccess"), listener.events)
        idle()
        button.performClick()
        assertEquals(listOf("loadSuccess", "start", "click"), listener.events)
    }

    @Test
    fun videoReportsStartAndFinishUntilReplayed() {
        val worker = start(full()).apply { preload() }
        idle()
        // With the video view on screen and the looper run, exactly one start and one finish are
        // recorded, even though replay is called.
        content.addView((listener.info!!.parts as FiveParts).nativeAd.getVideoView())
        idle()
        (worker.adNative as Five).replay()
        idle()
        assertEquals(listOf("loadSuccess", "start", "finish"), listener.events)
    }

    @Test
    fun missingSetupOrSlotOrFiveErrorFailsLoad() {
        // Without app_id no FiveAd config is made, and preload fails at once, with no idle needed.
        start(options("slot_id" to "s")).preload()
        assertNull(FiveAd.getConfig())
        // The config is still unset here, so this worker's test mode reaches it.
        val worker = start(full(), true)
        assertTrue(FiveAd.getConfig().isTest)
        // A blank slot_id fails the load the same way.
        start(options("app_id" to "a", "slot_id" to " ")).preload()
        worker.preload()
        val ad = worker.adNative as Five
        // An error from the Five ad becomes a loadFail with code 2 and no message.
        ad.listener.onFiveAdError(ad, FiveAdListener.ErrorCode.NO_AD)
        val fail = "loadFail:PLAYER_ITEM_LOAD_FAILURE"
        assertEquals(listOf("$fail:null:null", "$fail:null:null", "$fail:2:null"), listener.events)
    }
}

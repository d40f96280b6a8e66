/*
 * Exercises the 6017 worker through its listener. It covers full load-and-play runs for reward and
 * interstitial, how user age, consent and test mode reach TTAdSdk's config, and which failures
 * turn into which events. Each case builds a fresh worker through pangle, which defaults to app id
 * 1 and slot 2, and records events in a RecordingListener. The global options and test mode are
 * reset after every test because they outlive the test instance.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdNetworkWorker6017Test {
    private val listener = RecordingListener()

    @Before
    fun setUp() {
        startSdk()
    }

    @After
    fun tearDown() {
        AdfurikunMovieOptions.setCommonUserAge(0)
        AdfurikunMovieOptions.setHasUserConsent(false)
        AdfurikunSdk.setAdNetworkTestMode(false)
    }

    private fun pangle(adType: Int, l: RecordingListener = listener, testMode: Boolean = false,
                       opts: Bundle = options("appid" to "1", "ad_slot_id" to "2")) =
        startWorker(AdNetworkWorker::class.java, "6017", adType, opts, l, testMode)

    private fun loadsAndPlaysThrough(adType: Int) {
        val worker = pangle(adType)
        assertFalse(worker.isPrepared())
        worker.preload()
        idle()
        assertTrue(worker.isPrepared())
        worker.play()
        // A play consumes the loaded ad, so the worker is no longer prepared.
        assertFalse(worker.isPrepared())
        idle()
        assertEquals(listOf("loadSuccess", "start", "finish", "close"), listener.events)
    }

    @Test
    fun rewardedVideoLoadsAndPlaysThrough() = loadsAndPlaysThrough(AdNetworkWorker.AD_TYPE_REWARD)

    @Test
    fun interstitialVideoLoadsAndPlaysThrough() = loadsAndPlaysThrough(AdNetworkWorker.AD_TYPE_INTERSTITIAL)

    @Test
    fun configCarriesCoppaGdprAndDebug() {
        // Each pair is a user age and the expected coppa: ages 0 and below give -1, 1 and 19 give
        // 1, and 20 gives 0. The config is checked right after pangle, so it is set during init.
        for ((age, coppa) in listOf(-1 to -1, 0 to -1, 1 to 1, 19 to 1, 20 to 0)) {
            AdfurikunMovieOptions.setCommonUserAge(age)
            pangle(AdNetworkWorker.AD_TYPE_REWARD)
            assertEquals("age $age", coppa, TTAdSdk.getConfig().coppa)
            assertEquals(0, TTAdSdk.getConfig().gdpr)
            assertFalse(TTAdSdk.getConfig().isDebug)
        }
        AdfurikunMovieOptions.setHasUserConsent(true)
        // The worker's own test mode flag leaves isDebug off; only the SDK-wide
        // setAdNetworkTestMode turns it on.
        pangle(AdNetworkWorker.AD_TYPE_REWARD, testMode = true)
        assertEquals(1, TTAdSdk.getConfig().gdpr)
        assertFalse(TTAdSdk.getConfig().isDebug)
        AdfurikunSdk.setAdNetworkTestMode(true)
        pangle(AdNetworkWorker.AD_TYPE_REWARD)
        assertTrue(TTAdSdk.getConfig().isDebug)
    }

    @Test
    fun errorsSkipsAndMissingOptionsAreReported() {
        val reward = pangle(AdNetworkWorker.AD_TYPE_REWARD)
        reward.preload()
        idle()
        reward.play()
        // A video error while playing reports failedPlaying. A load error then reports the
        // network's code and message, followed by a loadFail with every field null.
        TTRewardVideoAd.getLastShown().rewardAdInteractionListener.onVideoError()
        TTAdNative.getLastCreated().rewardVideoAdListener.onError(40001, "no fill")
        assertEquals(listOf("loadSuccess", "failedPlaying", "loadError:6017:40001:no fill", "loadFail:null:null:null"),
            listener.events)

        val skipped = RecordingListener()
        val interstitial = pangle(AdNetworkWorker.AD_TYPE_INTERSTITIAL, skipped)
        interstitial.preload()
        idle()
        interstitial.play()
        // A skip counts as a failed play, like the video error above.
        TTFullScreenVideoAd.getLastShown().fullScreenVideoAdInteractionListener.onSkippedVideo()
        TTAdNative.getLastCreated().fullScreenVideoAdListener.onError(-8, null)
        assertEquals(listOf("loadSuccess", "failedPlaying", "loadError:6017:-8:null", "loadFail:null:null:null"),
            skipped.events)

        val none = RecordingListener()
        // A missing app id, a missing slot and a blank slot each leave the worker unprepared
        // without a single event.
        for (opts in listOf(options("ad_slot_id" to "2"), options("appid" to "1"), options("appid" to "1", "ad_slot_id" to " "))) {
            val worker = pangle(AdNetworkWorker.AD_TYPE_REWARD, none, opts = opts)
            worker.preload()
            idle()
            assertFalse(worker.isPrepared())
        }
        assertEquals(emptyList<String>(), none.events)
    }
}

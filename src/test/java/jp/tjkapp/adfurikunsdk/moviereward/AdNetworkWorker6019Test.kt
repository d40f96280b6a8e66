/*
 * Exercises the 6019 worker, which takes an ad unit id, through full plays, a late click and
 * failed plays. loaded runs preload, idles, asks isPrepared once and idles again before asserting
 * readiness.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdNetworkWorker6019Test {
    private val listener = RecordingListener()

    @Before
    fun setUp() {
        startSdk()
    }

    private fun loaded(adType: Int) =
        startWorker(AdNetworkWorker::class.java, "6019", adType, options("ad_unit_id" to "u"), listener).also {
            it.preload()
            idle()
            it.isPrepared()
            idle()
            assertTrue(it.isPrepared())
        }

    @Test
    fun rewardedPlaysThroughToReward() {
        loaded(AdNetworkWorker.AD_TYPE_REWARD).play()
        idle()
        assertEquals(listOf("loadSuccess", "start", "finish", "close"), listener.events)
    }

    @Test
    fun interstitialPlaysThroughAndReportsClick() {
        loaded(AdNetworkWorker.AD_TYPE_INTERSTITIAL).play()
        idle()
        // A click that arrives after close is still reported, after the close.
        InterstitialAd.getLastCreated().adListener.onAdClicked()
        assertEquals(listOf("loadSuccess", "start", "finish", "close", "click"), listener.events)
    }

    @Test
    fun rewardedFailuresReportFailedPlay() {
        val worker = loaded(AdNetworkWorker.AD_TYPE_REWARD)
        worker.play()
        idle()
        // Drops the events of the first, completed play.
        listener.events.clear()
        // Playing again without a reload reports failedPlaying.
        worker.play()
        idle()
        worker.preload()
        idle()
        worker.play()
        // Opening and then closing without a reward reports start, then failedPlaying, then close.
        RewardedAd.getLastCreated().callback.run {
            onRewardedAdOpened()
            onRewardedAdClosed()
        }
        assertEquals(listOf("failedPlaying", "loadSuccess", "start", "failedPlaying", "close"), listener.events)
    }
}

package jp.tjkapp.adfurikunsdk.moviereward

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

    @Test
    fun rewardedVideoLoadsAndPlaysThrough() {
        val worker = startWorker(AdNetworkWorker::class.java, "6017", AdNetworkWorker.AD_TYPE_REWARD,
            options("appid" to "1", "ad_slot_id" to "2"), listener)
        worker.preload()
        idle()
        assertTrue(worker.isPrepared())
        worker.play()
        assertFalse(worker.isPrepared())
        idle()
        assertEquals(listOf("loadSuccess", "start", "finish", "close"), listener.events)
    }
}

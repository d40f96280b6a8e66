/*
 * Shared helpers for the Robolectric tests. startSdk prepares an activity and the SDK; startWorker
 * and options build and init a worker. RecordingListener turns a worker's callbacks into strings
 * that tests compare as lists. idle runs the main looper on Robolectric's fake clock, so timed
 * steps happen only when a test asks.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.five_corp.ad.FiveAd
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Records a worker's events in order, as short strings, and the info of its last load success.
 */
class RecordingListener : AdNetworkWorker.Listener {
    /**
     * Each entry is the callback name plus, for failures, the error type or network key, the code
     * and the message, joined by colons; a null shows as the word null.
     */
    val events = mutableListOf<String>()
    /**
     * Overwritten on every load success and kept through failures.
     */
    var info: AdfurikunMovieNativeAdInfo? = null

    override fun onLoadSuccess(worker: AdNetworkWorker, info: AdfurikunMovieNativeAdInfo?) {
        this.info = info
        events += "loadSuccess"
    }

    override fun onLoadFail(worker: AdNetworkWorker, error: AdfurikunMovieError?, code: Int?, message: String?) {
        events += "loadFail:${error?.errorType}:$code:$message"
    }

    override fun onLoadError(worker: AdNetworkWorker, adNetworkKey: String, code: Int, message: String?) {
        events += "loadError:$adNetworkKey:$code:$message"
    }

    override fun onStart(worker: AdNetworkWorker) { events += "start" }
    override fun onFinish(worker: AdNetworkWorker) { events += "finish" }
    override fun onFailedPlaying(worker: AdNetworkWorker) { events += "failedPlaying" }
    override fun onClose(worker: AdNetworkWorker) { events += "close" }
    override fun onClick(worker: AdNetworkWorker) { events += "click" }
}

/**
 * Starts an activity under Robolectric and the SDK on it, as an app does; Five starts unset.
 */
fun startSdk(): Activity {
    // FiveAd keeps its config in a static field that outlives a test; setting it to null by
    // reflection lets tests assert on the config that the first worker sets.
    FiveAd::class.java.getDeclaredField("config").apply { isAccessible = true }.set(null, null)
    return Robolectric.buildActivity(Activity::class.java).setup().get().also { AdfurikunSdk.init(it) }
}

/**
 * Each pair is stored as a string, and a repeated key keeps its last value.
 */
fun options(vararg pairs: Pair<String, String>) = Bundle().apply { pairs.forEach { putString(it.first, it.second) } }

/**
 * Creates the worker of the family and key through the SDK's factory and inits it.
 */
fun <T : AdNetworkWorker> startWorker(
    family: Class<T>, key: String, adType: Int, options: Bundle, listener: RecordingListener, testMode: Boolean = false
): T = AdNetworkWorker.createWorker(family, key)!!.also {
    // The factory result is forced non-null above, so a key the factory doesn't know throws before
    // init.
    it.init(AdfurikunSdk.getCurrentActivity(), adType, options, testMode, listener)
}

/** Runs what is due on the main looper, after moving its clock on by the given time. */
fun idle(millis: Long = 0) {
    // With zero, this runs only tasks already due; a positive time also runs delayed tasks that
    // fall due within it.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

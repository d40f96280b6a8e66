/*
 * Runs one ad from load to close on a single screen, driven by intent extras. onCreate initialises
 * the SDK, resolves the worker class from the "worker" extra, parses the type and options, and
 * starts a preload. The worker then calls this activity back as its listener. A load success leads
 * to playWhenPrepared, which polls until the ad is ready, attaches any ad view and plays it. The
 * close callback sets isClosed, which ExampleHost watches.
 */
package jp.tjkapp.adfurikunsdk.example

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import jp.tjkapp.adfurikunsdk.moviereward.AdNetworkWorker
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieNativeAdInfo
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunSdk
import jp.tjkapp.adfurikunsdk.moviereward.BannerWorker
import jp.tjkapp.adfurikunsdk.moviereward.FiveParts
import jp.tjkapp.adfurikunsdk.moviereward.LightAdWorker

/**
 * An app's screen that shows one ad: the worker (family_key), the ad type and the options come in
 * the intent's extras "worker", "type" and "options" (key=value,...).
 */
class ExampleActivity : Activity(), AdNetworkWorker.Listener {
    /**
     * Null when no worker class matched the extras or when its network SDK is absent, so every
     * later use goes through a null check.
     */
    private var worker: AdNetworkWorker? = null
    var isClosed = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first: it creates the main-thread handler that the workers' viewable checker
        // posts to.
        AdfurikunSdk.init(this)
        // The extra must hold a family and a key joined by "_". For example,
        // "AdNetworkWorker_6017" gives family "AdNetworkWorker" and key "6017". A missing extra
        // splits into one empty part, so the destructuring throws.
        val (family, key) = intent.getStringExtra("worker").orEmpty().split("_")
        @Suppress("UNCHECKED_CAST")
        val familyClass = Class.forName("jp.tjkapp.adfurikunsdk.moviereward.$family") as Class<AdNetworkWorker>
        // A missing or unknown type falls back to reward.
        val adType = when (intent.getStringExtra("type")) {
            "interstitial" -> AdNetworkWorker.AD_TYPE_INTERSTITIAL
            "native" -> AdNetworkWorker.AD_TYPE_NATIVE
            "rectangle" -> AdNetworkWorker.AD_TYPE_RECTANGLE
            else -> AdNetworkWorker.AD_TYPE_REWARD
        }
        val options = Bundle()
        // Entries without "=" are dropped, and only the first "=" splits, so "a=b=c" stores key
        // "a" with value "b=c".
        intent.getStringExtra("options").orEmpty().split(",").filter { it.contains("=") }.forEach {
            options.putString(it.substringBefore("="), it.substringAfter("="))
        }
        worker = AdNetworkWorker.createWorker(familyClass, key)?.also {
            (it as? BannerWorker)?.bannerSizeType = 0
            // Test mode is always off here. preload follows init because init is what hands the
            // worker its activity, options and listener.
            it.init(this, adType, options, false, this)
            it.preload()
        }
        println("created ${worker?.javaClass?.simpleName} ad type $adType with $options")
    }

    private fun playWhenPrepared() {
        val worker = worker ?: return
        if (!worker.isPrepared()) {
            // Re-checks every 100 ms until the ad is ready.
            window.decorView.postDelayed({ playWhenPrepared() }, 100)
            return
        }
        (worker as? LightAdWorker)?.setup(300, 250)
        // Full-screen workers return no view and skip this step; native and rectangle views are
        // added to the content root before play.
        worker.nativeAdView?.let { requireViewById<ViewGroup>(android.R.id.content).addView(it) }
        println("play")
        worker.play()
    }

    override fun onLoadSuccess(worker: AdNetworkWorker, info: AdfurikunMovieNativeAdInfo?) {
        println("onLoadSuccess info=${info?.javaClass?.simpleName} key=${info?.adNetworkKey} id=${info?.id} parts=${info?.parts}")
        (info?.parts as? FiveParts)?.nativeAd?.getVideoView()?.let { requireViewById<ViewGroup>(android.R.id.content).addView(it, 320, 180) }
        // Any Five video view has just been added at 320x180 pixels; every success then goes on to
        // playback.
        playWhenPrepared()
    }

    override fun onLoadFail(worker: AdNetworkWorker, error: AdfurikunMovieError?, code: Int?, message: String?) {
        println("onLoadFail error=${error?.errorType} code=$code message=$message")
    }

    override fun onLoadError(worker: AdNetworkWorker, adNetworkKey: String, code: Int, message: String?) {
        println("onLoadError key=$adNetworkKey code=$code message=$message")
    }

    override fun onStart(worker: AdNetworkWorker) = println("onStart")

    override fun onFinish(worker: AdNetworkWorker) = println("onFinish")

    override fun onFailedPlaying(worker: AdNetworkWorker) = println("onFailedPlaying")

    override fun onClose(worker: AdNetworkWorker) {
        println("onClose")
        // ExampleHost polls this flag to stop running the looper.
        isClosed = true
    }

    override fun onClick(worker: AdNetworkWorker) = println("onClick")

    override fun onDestroy() {
        // Stops the viewable checker and detaches this listener before the activity goes away.
        worker?.destroy()
        super.onDestroy()
    }
}

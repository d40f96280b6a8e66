/*
 * Holds process-wide SDK state: the activity and a main-looper handler from init, plus a network
 * test mode flag. Until init runs, the handler is null and the workers' viewable checker does
 * nothing.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * The SDK's entry: init with the app's activity before any worker is created.
 */
object AdfurikunSdk {
    private var currentActivity: Activity? = null
    private var mainThreadHandler: Handler? = null
    private var adNetworkTestMode = false

    fun init(activity: Activity) {
        currentActivity = activity
        mainThreadHandler = Handler(Looper.getMainLooper())
    }

    fun getCurrentActivity(): Activity? = currentActivity

    fun getMainThreadHandler(): Handler? = mainThreadHandler

    fun isAdNetworkTestMode(): Boolean = adNetworkTestMode

    fun setAdNetworkTestMode(testMode: Boolean) {
        adNetworkTestMode = testMode
    }
}

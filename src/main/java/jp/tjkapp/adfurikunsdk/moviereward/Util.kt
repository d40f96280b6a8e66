/*
 * Display and Facebook SDK version helpers.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.graphics.Point
import com.facebook.ads.BuildConfig

object Util {
    /**
     * The real size of the activity's display, 0x0 without an activity.
     */
    fun getDisplaySize(activity: Activity?): Point {
        val size = Point()
        @Suppress("DEPRECATION")
        activity?.windowManager?.defaultDisplay?.getRealSize(size)
        return size
    }

    /**
     * True for Facebook Audience Network before 5.
     */
    fun isFBLowerVersion(): Boolean {
        // Reads the major number from the Facebook SDK's VERSION_NAME: "4.99.1" gives 4, so true,
        // and "5.1.0" gives false. An unparsable major also gives false.
        val major = BuildConfig.VERSION_NAME.substringBefore('.').toIntOrNull() ?: return false
        return major < 5
    }
}

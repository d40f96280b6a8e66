/*
 * Thin wrappers over android.util.Log; the Throwable form logs the exception's text and its stack
 * trace.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.util.Log

object LogUtil {
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun debug_e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun debug_e(tag: String, e: Throwable) {
        Log.e(tag, e.toString(), e)
    }
}

/*
 * Gives Facebook ads separate listener types for before and from FAN 5, and gives views a resizing
 * helper.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import android.view.ViewGroup
import com.facebook.ads.AdListener
import com.facebook.ads.MediaViewListener
import com.facebook.ads.NativeAdListener

/**
 * Listener of a Facebook Audience Network ad before FAN 5.
 */
interface FBLowerNativeAdListener : AdListener

/**
 * Listener of a Facebook Audience Network ad from FAN 5 on.
 */
interface FBHighNativeAdListener : NativeAdListener

interface FBLowerMediaViewListener : MediaViewListener

interface FBHighMediaViewListener : MediaViewListener

/**
 * Sets the view's size, keeping the kind of layout params its parent gave it.
 */
internal fun View.changeSize(width: Int, height: Int) {
    // An existing params object is changed in place and reassigned so that the view lays out
    // again; a view without params gets plain ViewGroup ones.
    layoutParams = (layoutParams ?: ViewGroup.LayoutParams(width, height)).also {
        it.width = width
        it.height = height
    }
}

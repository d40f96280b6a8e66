/*
 * Wraps an untyped ad object and forwards each call, through reflection, to the public method of
 * the same name on it. Each getter turns a null wrapped object, a missing method, a thrown call or
 * a result of the wrong type into a fixed default: an empty string, zero, false, null, or
 * NOT_LOADED for the two enums. The two image loaders share one helper. That helper builds a
 * dynamic proxy of the ad's image callback interface, and LoadImageHandler passes the proxy's
 * onImageLoad call on to a LoadImageListener.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.graphics.Bitmap
import android.view.View
import com.five_corp.ad.CreativeType
import com.five_corp.ad.FiveAdListener
import com.five_corp.ad.FiveAdState
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * The target is held as Any?, so every member looks up its method at call time, and a null target
 * makes each call do nothing and return its default.
 */
class FiveAdNative(private val wrappedAd: Any?) {

    /**
     * Creates a proxy that implements the loader's callback interface and passes it to the method
     * named by methodName; if the class lookup, the proxy creation or the call throws, the error
     * is swallowed and the listener is never called.
     */
    private fun invokeLoadImage(
        methodName: String,
        listener: LoadImageListener
    ) = try {
        // The nested interface is addressed by its binary name, with a dollar sign between the
        // outer and inner class; the backslash stops Kotlin from reading it as a template.
        val loadImageCallback =
            Class.forName("com.five_corp.ad.FiveAdNative\$LoadImageCallback")
        // The proxy is defined in the callback interface's own class loader, so the ad code can
        // use it as that interface.
        Proxy.newProxyInstance(
            loadImageCallback.classLoader, arrayOf(loadImageCallback),
            LoadImageHandler(listener)
        ).let {
            // getMethod matches parameter types exactly, so the loader must declare the callback
            // interface as its only parameter.
            wrappedAd?.javaClass?.getMethod(
                methodName,
                loadImageCallback
            )?.invoke(
                wrappedAd,
                it
            )
        }
        // Gives the try branch the type Unit, so it matches the empty catch branch of the
        // expression body.
        Unit
    } catch (ignored: Exception) {
    }

    /**
     * Boolean::class.java is the primitive boolean class, so this finds a method declared with a
     * primitive parameter.
     */
    fun enableSound(sound: Boolean) {
        try {
            wrappedAd?.javaClass?.getMethod(
                "enableSound",
                Boolean::class.java
            )?.invoke(
                wrappedAd,
                sound
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * For example, with a null target the safe-call chain yields null, as? String keeps it null,
     * and the elvis returns "".
     */
    fun getAdParameter(): String = try {
        wrappedAd?.javaClass?.getMethod(
            "getAdParameter"
        )?.invoke(
            wrappedAd
        ) as? String ?: ""
    } catch (ignored: Exception) {
        ""
    }

    fun getAdTitle(): String = try {
        wrappedAd?.javaClass?.getMethod(
            "getAdTitle"
        )?.invoke(
            wrappedAd
        ) as? String ?: ""
    } catch (ignored: Exception) {
        ""
    }

    fun getAdvertiserName(): String = try {
        wrappedAd?.javaClass?.getMethod(
            "getAdvertiserName"
        )?.invoke(
            wrappedAd
        ) as? String ?: ""
    } catch (ignored: Exception) {
        ""
    }

    fun getButtonText(): String = try {
        wrappedAd?.javaClass?.getMethod(
            "getButtonText"
        )?.invoke(
            wrappedAd
        ) as? String ?: ""
    } catch (ignored: Exception) {
        ""
    }

    /**
     * invoke returns a boxed Integer, which as? Int accepts; any other result, a missing method or
     * a throw all give 0.
     */
    fun getContentViewLogicalHeight(): Int = try {
        wrappedAd?.javaClass?.getMethod(
            "getContentViewLogicalHeight"
        )?.invoke(
            wrappedAd
        ) as? Int ?: 0
    } catch (ignored: Exception) {
        0
    }

    fun getContentViewLogicalWidth(): Int = try {
        wrappedAd?.javaClass?.getMethod(
            "getContentViewLogicalWidth"
        )?.invoke(
            wrappedAd
        ) as? Int ?: 0
    } catch (ignored: Exception) {
        0
    }

    /**
     * The same NOT_LOADED comes back for an unloaded ad and for a failed lookup, so callers can't
     * tell the two apart.
     */
    fun getCreativeType(): CreativeType = try {
        (wrappedAd?.javaClass?.getMethod(
            "getCreativeType"
        )?.invoke(
            wrappedAd
        ) as? CreativeType) ?: CreativeType.NOT_LOADED
    } catch (ignored: Exception) {
        CreativeType.NOT_LOADED
    }

    fun getDescriptionText(): String = try {
        wrappedAd?.javaClass?.getMethod(
            "getDescriptionText"
        )?.invoke(
            wrappedAd
        ) as? String ?: ""
    } catch (ignored: Exception) {
        ""
    }

    fun getFiveAdTag(): String = try {
        wrappedAd?.javaClass?.getMethod(
            "getFiveAdTag"
        )?.invoke(
            wrappedAd
        ) as? String ?: ""
    } catch (ignored: Exception) {
        ""
    }

    fun getListener(): FiveAdListener? = try {
        wrappedAd?.javaClass?.getMethod(
            "getListener"
        )?.invoke(
            wrappedAd
        ) as? FiveAdListener
    } catch (ignored: Exception) {
        null
    }

    fun getSlotId(): String = try {
        wrappedAd?.javaClass?.getMethod(
            "getSlotId"
        )?.invoke(
            wrappedAd
        ) as? String ?: ""
    } catch (ignored: Exception) {
        ""
    }

    fun getState(): FiveAdState = try {
        (wrappedAd?.javaClass?.getMethod(
            "getState"
        )?.invoke(
            wrappedAd
        ) as? FiveAdState) ?: FiveAdState.NOT_LOADED
    } catch (ignored: Exception) {
        FiveAdState.NOT_LOADED
    }

    fun getVideoView(): View? = try {
        wrappedAd?.javaClass?.getMethod(
            "getVideoView"
        )?.invoke(
            wrappedAd
        ) as? View
    } catch (ignored: Exception) {
        null
    }

    fun isSoundEnabled(): Boolean = try {
        wrappedAd?.javaClass?.getMethod(
            "isSoundEnabled"
        )?.invoke(
            wrappedAd
        ) as? Boolean ?: false
    } catch (ignored: Exception) {
        false
    }

    fun loadIconImageAsync(listener: LoadImageListener) {
        invokeLoadImage("loadIconImageAsync", listener)
    }

    fun loadInformationIconImageAsync(listener: LoadImageListener) {
        invokeLoadImage("loadInformationIconImageAsync", listener)
    }

    /**
     * java.util.List is the declared third parameter type; the nullable views are passed through
     * unchanged.
     */
    fun registerViews(
        parent: View?,
        clickableView: View?,
        clickableViews: List<View>
    ) {
        try {
            wrappedAd?.javaClass?.getMethod(
                "registerViews",
                View::class.java, View::class.java, List::class.java
            )?.invoke(
                wrappedAd,
                parent, clickableView, clickableViews
            )
        } catch (ignored: Exception) {
        }
    }

    fun replay() {
        try {
            wrappedAd?.javaClass?.getMethod(
                "replay"
            )?.invoke(
                wrappedAd
            )
        } catch (ignored: Exception) {
        }
    }

    fun setFiveAdTag(value: String) {
        try {
            wrappedAd?.javaClass?.getMethod(
                "setFiveAdTag",
                String::class.java
            )?.invoke(
                wrappedAd,
                value
            )
        } catch (invocationException: Exception) {
            // This is the only member that prints a failure's stack trace rather than ignoring it.
            invocationException.printStackTrace()
        }
    }

    /**
     * Handler behind the proxy built in invokeLoadImage; as an inner class, it keeps a reference
     * to its FiveAdNative.
     */
    inner class LoadImageHandler(listener: LoadImageListener) :
        InvocationHandler {

        /**
         * Can be replaced or cleared with setListener after the proxy is handed out; a null
         * listener drops the image.
         */
        private var listener: LoadImageListener? = null

        init {
            this.listener = listener
        }

        fun getListener(): LoadImageListener? {
            return listener
        }

        fun setListener(listener: LoadImageListener?) {
            this.listener = listener
        }

        override fun invoke(
            proxy: Any?, method: Method?,
            args: Array<Any?>?
        ): Any? {
            try {
                // Calls to any other method are ignored; a first argument that isn't a Bitmap
                // arrives as null.
                if (method?.name == "onImageLoad") {
                    listener?.onImageLoad(args?.get(0) as? Bitmap)
                }
            } catch (ignored: Exception) {
            }
            // null is returned for every call, which suits a callback that returns void.
            return null
        }
    }

    /**
     * 画像取得のコールバック
     */
    interface LoadImageListener {
        fun onImageLoad(image: Bitmap?)
    }
}

/*
 * Wraps a Five ad for the app; a given nativeAd wins, and fiveAdNative is then ignored.
 */
package jp.tjkapp.adfurikunsdk.moviereward

/**
 * What the app renders a Five ad with: the given wrapper, or one over Five's own native ad.
 */
class FiveParts(val worker: AdNetworkWorker, nativeAd: FiveAdNative? = null, fiveAdNative: Any? = null) {
    val nativeAd: FiveAdNative = nativeAd ?: FiveAdNative(fiveAdNative)
}

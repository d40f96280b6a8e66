/*
 * Carries a loaded ad to onLoadSuccess. The three subclasses add nothing and only mark the ad as
 * native, rectangle or banner. parts is untyped, so the receiver casts it, as the example does
 * with FiveParts.
 */
package jp.tjkapp.adfurikunsdk.moviereward

/**
 * A loaded ad, handed to the app with the load success: the network's key, the ad's id and the
 * parts that the app renders it with.
 */
open class AdfurikunMovieNativeAdInfo(
    val worker: AdNetworkWorker?,
    val adNetworkKey: String,
    val id: String,
    val parts: Any? = null
)

class AdfurikunNativeAdInfo(worker: AdNetworkWorker?, adNetworkKey: String, id: String, parts: Any? = null) :
    AdfurikunMovieNativeAdInfo(worker, adNetworkKey, id, parts)

class AdfurikunRectangleAdInfo(worker: AdNetworkWorker?, adNetworkKey: String, id: String, parts: Any? = null) :
    AdfurikunMovieNativeAdInfo(worker, adNetworkKey, id, parts)

class AdfurikunBannerAdInfo(worker: AdNetworkWorker?, adNetworkKey: String, id: String, parts: Any? = null) :
    AdfurikunMovieNativeAdInfo(worker, adNetworkKey, id, parts)

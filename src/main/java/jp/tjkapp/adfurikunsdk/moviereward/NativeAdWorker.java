/*
 * Adds a resize hook that does nothing unless a subclass overrides it.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * Worker of a native or rectangle ad, of the older family.
 */
public abstract class NativeAdWorker extends AdNetworkWorker {
    public void changeAdSize(int width, int height) {
    }
}

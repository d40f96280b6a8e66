/*
 * Adds a banner size type to the base worker. It stays 0 until set, and the example sets 0
 * explicitly.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * Worker of a banner that the SDK shows in a size chosen by its size type.
 */
public abstract class BannerWorker extends AdNetworkWorker {
    private int mBannerSizeType;

    public int getBannerSizeType() {
        return mBannerSizeType;
    }

    public void setBannerSizeType(int bannerSizeType) {
        mBannerSizeType = bannerSizeType;
    }
}

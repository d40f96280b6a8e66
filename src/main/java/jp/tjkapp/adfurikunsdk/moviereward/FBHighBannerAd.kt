package jp.tjkapp.adfurikunsdk.moviereward

/**
 * A Facebook Audience Network native banner ad from FAN 5 on; it differs only in its listener.
 */
class FBHighBannerAd : FBLowerBannerAd()

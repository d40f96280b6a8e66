/*
 * Process-wide holder of the test device key, null until set.
 */
package jp.tjkapp.adfurikunsdk.moviereward

object TestModeInfo {
    /**
     * The device that the networks show test ads on, when test mode is on.
     */
    var testDeviceKey: String? = null
}

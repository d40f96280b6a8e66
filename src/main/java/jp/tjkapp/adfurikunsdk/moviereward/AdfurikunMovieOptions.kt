/*
 * Process-wide user settings that start at age 0 and no consent. They stay set for the whole
 * process, so the tests reset them after each run.
 */
package jp.tjkapp.adfurikunsdk.moviereward

/**
 * The user's settings that the workers hand on to the ad networks.
 */
object AdfurikunMovieOptions {
    private var commonUserAge = 0
    private var hasUserConsent = false

    fun getCommonUserAge(): Int = commonUserAge

    fun setCommonUserAge(age: Int) {
        commonUserAge = age
    }

    fun getHasUserConsent(): Boolean = hasUserConsent

    fun setHasUserConsent(consent: Boolean) {
        hasUserConsent = consent
    }
}

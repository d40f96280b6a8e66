/*
 * Wraps one error kind for onLoadFail; the enum names the kinds that a load can report.
 */
package jp.tjkapp.adfurikunsdk.moviereward

class AdfurikunMovieError(val errorType: MovieErrorType) {
    enum class MovieErrorType {
        OTHER_ERROR,
        INVALID_APP_ID,
        NO_NETWORK,
        NO_AD,
        PLAYER_ITEM_LOAD_FAILURE,
        PLAYER_ITEM_PLAY_FAILURE
    }
}

package jp.tjkapp.adfurikunsdk.moviereward

/**
 * Wrapper that carries an Adfurikun movie error type.
 *
 * Provides a numeric [errorCode] matching the enum ordinal and a human-readable
 * [errorMessage] describing the error.
 */
class AdfurikunMovieError {

    /**
     * Enumeration of movie-related error types returned by the Adfurikun SDK.
     */
    enum class MovieErrorType {
        /** No ad available. */
        NO_AD,
        /** Network unavailable. */
        NO_NETWORK,
        /** Loading in progress. */
        LOADING,
        /** App ID is invalid. */
        INVALID_APP_ID,
        /** API request failed. */
        API_REQUEST_FAILURE,
        /** API version not supported. */
        NO_SUPPORT_API_VERSION,
        /** Player item load failed. */
        PLAYER_ITEM_LOAD_FAILURE,
        /** Player item playback failed. */
        PLAYER_ITEM_PLAY_FAILURE,
        /** Other error. */
        OTHER_ERROR,
    }

    /**
     * Enumeration of banner-related error types returned by the Adfurikun SDK.
     */
    enum class BannerErrorType {
        /** Not a native app ID. */
        NOT_NATIVE_ID,
        /** Settings are empty. */
        SETTING_EMPTY,
        /** Bad request. */
        BAD_REQUEST,
        /** Ad API error. */
        ADAPI_ERR,
        /** Connection error. */
        CONNECT_ERR,
        /** Unknown error. */
        UNKNOWN_ERR,
        /** No ad available. */
        AD_EMPTY,
        /** Not found. */
        NOT_FOUND,
        /** Unsupported API. */
        NO_SUPPORT_API,
        /** Unsupported type. */
        NO_SUPPORT_TYPE,
        /** No error. */
        NO_ERROR,
    }

    /**
     * Defaults to OTHER_ERROR. Only code in this module can change it after construction.
     */
    var errorType: MovieErrorType = MovieErrorType.OTHER_ERROR
        internal set

    /**
     * Leaves errorType at OTHER_ERROR, so errorCode is 8.
     */
    constructor()

    /**
     * errorCode is this type's ordinal. Reordering or inserting MovieErrorType constants changes
     * the codes callers see. For example, NO_AD is 0, INVALID_APP_ID is 3 and OTHER_ERROR is 8.
     */
    constructor(errorType: MovieErrorType) {
        this.errorType = errorType
    }

    /**
     * Returns the numeric error code corresponding to the error type (enum ordinal).
     *
     * @return the error code
     */
    val errorCode: Int
        get() = errorType.ordinal

    /**
     * Returns a human-readable message describing the error.
     *
     * @return the error message
     */
    val errorMessage: String
        get() = when (errorType) {
            // Each MovieErrorType maps to a fixed lowercase message. BannerErrorType values never
            // reach this mapping, because errorType is always a MovieErrorType.
            MovieErrorType.NO_AD -> "no ad"
            MovieErrorType.NO_NETWORK -> "no network"
            MovieErrorType.LOADING -> "loading"
            MovieErrorType.INVALID_APP_ID -> "invalid app id"
            MovieErrorType.API_REQUEST_FAILURE -> "api request failure"
            MovieErrorType.NO_SUPPORT_API_VERSION -> "not supported api version"
            MovieErrorType.PLAYER_ITEM_LOAD_FAILURE -> "player item load failure"
            MovieErrorType.PLAYER_ITEM_PLAY_FAILURE -> "player item play failure"
            MovieErrorType.OTHER_ERROR -> "other error"
            else -> "unkonwn error"
        }
}

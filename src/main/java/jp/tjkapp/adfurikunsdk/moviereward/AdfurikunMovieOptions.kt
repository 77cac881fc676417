package jp.tjkapp.adfurikunsdk.moviereward

/**
 * Options that the app sets once for every ad: the user's consent, sound and profile, which the
 * workers pass on to the ad networks.
 */
object AdfurikunMovieOptions {
    @JvmStatic
    var hasUserConsent: Boolean = false

    @JvmStatic
    var soundStatus: AdfurikunSdk.Sound = AdfurikunSdk.Sound.DEFAULT

    // Zero means the age is not known.
    @JvmStatic
    var commonUserAge: Int = 0

    @JvmStatic
    var commonUserGender: AdfurikunSdk.Gender = AdfurikunSdk.Gender.OTHER
}

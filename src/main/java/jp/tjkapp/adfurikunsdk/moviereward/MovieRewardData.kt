package jp.tjkapp.adfurikunsdk.moviereward

/**
 * The rewarded video that an event is about.
 */
class MovieRewardData(val adfurikunAppId: String)

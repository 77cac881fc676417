package jp.tjkapp.adfurikunsdk.moviereward

/**
 * The error that an error event reports: its kind, and the network's code and detail if any.
 */
class EventErrorInfo @JvmOverloads constructor(val type: String, val code: Int = 0, val detail: String? = null)

package jp.tjkapp.adfurikunsdk.moviereward

/**
 * An event setting from the app's settings: how many seconds the condition must last before the
 * event is sent.
 */
class AdInfoEvent(val interval: Int) {
    enum class EventType(val key: String) {
        /**
         * The key is the event's entry name under "events" in the settings.
         */
        AD_NOFILL("ad_nofill")
    }
}

package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import org.json.JSONObject

/**
 * An app's settings as the server gives them: the load mode, how long they may be cached, the
 * event settings, and the ad networks that serve the app, each with its options.
 *
 *     {"load_mode": 1, "cache_expiration": 3600, "test_mode": false,
 *      "events": {"ad_nofill": {"interval": 300}},
 *      "adnetworks": [{"adnetwork_key": "6001", "test_mode": false,
 *                      "params": {"game_id": "...", "placement_id": "..."}}]}
 */
class AdInfo(json: JSONObject) {
    class AdNetwork(val adNetworkKey: String, val options: Bundle, val isTestMode: Boolean)

    /**
     * Defaults to 1 when the key is missing.
     */
    val loadMode: Int = json.optInt("load_mode", 1)
    // Seconds that the settings stay fresh.
    val cacheExpiration: Long = json.optLong("cache_expiration", 3600L)
    val isTestMode: Boolean = json.optBoolean("test_mode", false)
    @JvmField
    val adInfoEventMap: Map<String, AdInfoEvent>
    val adNetworks: List<AdNetwork>

    init {
        val events = json.optJSONObject("events") ?: JSONObject()
        /**
         * Each entry under "events" must be an object, or JSONException fails the whole AdInfo. A
         * missing interval is 300.
         */
        adInfoEventMap = events.keys().asSequence().associateWith { key ->
            AdInfoEvent(events.getJSONObject(key).optInt("interval", 300))
        }
        val list = json.optJSONArray("adnetworks")
        adNetworks = (0 until (list?.length() ?: 0)).map { i ->
            val network = list!!.getJSONObject(i)
            val params = network.optJSONObject("params") ?: JSONObject()
            val options = Bundle()
            // Every param is stored as a string, so a number 5 becomes "5".
            params.keys().forEach { options.putString(it, params.getString(it)) }
            // A missing adnetwork_key throws JSONException and fails the whole AdInfo.
            AdNetwork(network.getString("adnetwork_key"), options, network.optBoolean("test_mode", false))
        }
    }
}

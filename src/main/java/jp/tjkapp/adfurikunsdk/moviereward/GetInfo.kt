package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Fetches an app's settings from the settings server and keeps the last good copy, in memory and
 * in the app's preferences. The server's base URL is the system property "adfurikun.server_url";
 * the settings are at <base>/settings/<app id>. Called on the mediator's worker thread.
 */
class GetInfo(private val appKey: String, private val userAgent: String, private val adType: Int) {
    enum class CacheExpirationSettings {
        // Fresh for as long as the settings themselves say.
        SERVER_SETTINGS,
        // Fresh for the library's own period.
        SDK_SETTINGS
    }

    interface GetInfoListener {
        fun updateSuccess(adInfo: AdInfo?)
        fun updateFail(responseCode: Int, errorCode: String?, e: Exception?)
    }

    private var listener: GetInfoListener? = null
    private var currentAdInfo: AdInfo? = null
    /**
     * When currentAdInfo was last fetched, in ms since the epoch; 0 before any fetch.
     */
    private var fetchedAt = 0L
    /**
     * Once set by destroy(), no fetch is made again.
     */
    private var canceled = false

    fun setGetInfoListener(listener: GetInfoListener?) {
        this.listener = listener
    }

    fun isGetInfoCanceled(): Boolean = canceled

    fun getCurrentAdInfo(): AdInfo? = currentAdInfo

    /** The current settings, fetched again first when they are older than the setting allows. */
    fun getAdInfo(settings: CacheExpirationSettings): AdInfo? {
        val current = currentAdInfo
        // With no settings yet, or for SDK_SETTINGS, the copy stays fresh for SDK_CACHE_SECONDS
        // (3600 s); otherwise for the settings' own cacheExpiration, in seconds.
        val freshSeconds = if (settings == CacheExpirationSettings.SDK_SETTINGS || current == null) {
            SDK_CACHE_SECONDS
        } else {
            current.cacheExpiration
        }
        // With cacheExpiration 600, a copy fetched 600000 ms ago or more is fetched again. A
        // failed fetch keeps the old copy and fetchedAt, so every later call retries.
        if (current == null || System.currentTimeMillis() - fetchedAt >= freshSeconds * 1000L) {
            update()
        }
        // Still the stale copy, or null, when the fetch failed.
        return currentAdInfo
    }

    fun forceUpdate() {
        update()
    }

    /** The copy saved by the last successful fetch, in this or an earlier run of the app. */
    fun getSavedAdInfo(): AdInfo? {
        // Null without an app context or without a saved copy for this app key.
        val text = preferences()?.getString(appKey, null) ?: return null
        return try {
            AdInfo(JSONObject(text))
        } catch (e: Exception) {
            null
        }
    }

    fun destroy() {
        // A fetch already running still completes and saves, but reports to no one.
        canceled = true
        listener = null
    }

    private fun update() {
        if (canceled) {
            return
        }
        // Read on every fetch, so a property set later takes effect at the next one.
        val base = System.getProperty(SERVER_URL_PROPERTY)
        if (base.isNullOrBlank()) {
            listener?.updateFail(-1, "no_server_url", null)
            return
        }
        var connection: HttpURLConnection? = null
        try {
            // The app key is encoded as a single path segment: "a/b" becomes "a%2Fb".
            val url = URL("$base/settings/${URLEncoder.encode(appKey, "UTF-8")}?ad_type=$adType")
            connection = url.openConnection() as HttpURLConnection
            connection.setRequestProperty("User-Agent", userAgent)
            // Connect and read each give up after 10 s.
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            val responseCode = connection.responseCode
            // Any status other than 200 fails the fetch with errorCode "http_<code>".
            if (responseCode != HttpURLConnection.HTTP_OK) {
                listener?.updateFail(responseCode, "http_$responseCode", null)
                return
            }
            val text = connection.inputStream.bufferedReader().use { it.readText() }
            // Parsed before anything is stored, so bad JSON leaves the current and saved copies as
            // they were.
            val adInfo = AdInfo(JSONObject(text))
            currentAdInfo = adInfo
            fetchedAt = System.currentTimeMillis()
            // The raw text is saved, so getSavedAdInfo() parses it the same way.
            preferences()?.edit()?.putString(appKey, text)?.apply()
            listener?.updateSuccess(adInfo)
        } catch (e: Exception) {
            LogUtil.debug_e("adfurikun", "GetInfo: $appKey: ${e.message}")
            listener?.updateFail(-1, e.javaClass.simpleName, e)
        } finally {
            // Runs on every path, the non-200 return included.
            connection?.disconnect()
        }
    }

    private fun preferences() =
            AdfurikunSdk.getAppContext()?.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    companion object {
        const val SERVER_URL_PROPERTY = "adfurikun.server_url"
        private const val PREFERENCES_NAME = "adfurikun_getinfo"
        private const val SDK_CACHE_SECONDS = 3600L
        private const val TIMEOUT_MILLIS = 10000
    }
}

/*
 * Each public method builds the JSON body for one event. send then adds the event name and the
 * mediator's app key, session id and ad type, and queues a POST on one background thread. Nothing
 * is sent while the server URL system property is unset or blank. A failed send is only logged: it
 * is not retried and its caller never hears of it.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Sends the mediation's events to the event server at <base>/events (the base URL as GetInfo
 * reads it), one JSON object per POST, in order, off the caller's thread.
 */
internal object AdfurikunEventTracker {
    /**
     * One thread runs the posts one at a time, so events leave in the order that send queued them.
     */
    private val executor = Executors.newSingleThreadExecutor()

    fun sendAppInit(mediator: MovieMediatorCommon) {
        send(mediator, "app_init", JSONObject())
    }

    fun sendVideoError(mediator: MovieMediatorCommon, networkName: String?, errorInfo: EventErrorInfo) {
        send(mediator, "video_error", JSONObject()
                .put("adnetwork_name", networkName)
                .put("error_type", errorInfo.type)
                .put("error_code", errorInfo.code)
                .put("error_detail", errorInfo.detail))
    }

    fun sendAdLookup(mediator: MovieMediatorCommon, adNetworkKey: String) {
        send(mediator, "ad_lookup", JSONObject().put("adnetwork_key", adNetworkKey))
    }

    fun sendAdReady(mediator: MovieMediatorCommon, adNetworkKey: String, retryCount: Int, tryTime: Long) {
        send(mediator, "ad_ready", JSONObject()
                .put("adnetwork_key", adNetworkKey)
                .put("retry_count", retryCount)
                .put("try_time", tryTime))
    }

    fun sendAdNoFill(mediator: MovieMediatorCommon, elapsedTime: Long) {
        send(mediator, "ad_nofill", JSONObject().put("elapsed_time", elapsedTime))
    }

    fun sendAdFill(mediator: MovieMediatorCommon) {
        send(mediator, "ad_fill", JSONObject())
    }

    fun sendLoadError(mediator: MovieMediatorCommon?, adNetworkKey: String, errorCode: Int, errorMessage: String?) {
        // Only this method takes a nullable mediator; without one, the event is dropped.
        mediator ?: return
        send(mediator, "load_error", JSONObject()
                .put("adnetwork_key", adNetworkKey)
                .put("error_code", errorCode)
                .put("error_message", errorMessage))
    }

    private fun send(mediator: MovieMediatorCommon, event: String, body: JSONObject) {
        // The common fields go into the caller's body before queuing, so they replace any
        // same-named keys the event put there.
        body.put("event", event)
                .put("app_id", mediator.appKey)
                .put("session_id", mediator.sessionId)
                .put("ad_type", mediator.adType)
        val base = System.getProperty(GetInfo.SERVER_URL_PROPERTY)
        if (base.isNullOrBlank()) {
            return
        }
        executor.execute {
            try {
                val connection = URL("$base/events").openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
                // Reading the response code makes the request complete; the response itself is
                // ignored.
                connection.responseCode
                connection.disconnect()
            } catch (e: Exception) {
                // Any failure, such as a malformed base URL or a network error, is logged and the
                // event is lost.
                LogUtil.debug_e("adfurikun", "AdfurikunEventTracker: $event not sent: ${e.message}")
            }
        }
    }
}

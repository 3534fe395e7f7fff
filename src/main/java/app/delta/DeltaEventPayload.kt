package app.delta

import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * One DeltaDNA event as the collect API takes it; a null uuid or timestamp gets a fresh one.
 */
class DeltaEventPayload(
    private val eventName: String,
    private val params: JSONObject,
    private val eventUuid: String?,
    private val eventTimestamp: String?,
    private val sessionId: String?,
    private val userId: String?
) {
    fun toJson(): JSONObject = JSONObject()
        .put("eventName", eventName)
        .put("userID", userId ?: "")
        .put("sessionID", sessionId ?: "")
        .put("eventUUID", eventUuid ?: UUID.randomUUID().toString())
        .put("eventTimestamp", eventTimestamp ?: SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date()))
        .put("eventParams", params)
}

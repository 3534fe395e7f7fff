/*
 * Subclasses name the event, and each instance owns its own fresh JSON params object.
 */
package app.analytics

import org.json.JSONObject

abstract class AttributionPayload {

    val params = JSONObject()

    abstract fun getEventName(): String
}

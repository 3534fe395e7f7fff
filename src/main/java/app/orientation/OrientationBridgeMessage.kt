package app.orientation

import com.fenrivel.utils.device.orientation.OrientationBridgeAction
import org.apache.cordova.CallbackContext
import org.json.JSONArray

/**
 * The page's orientation request, {"action": "portrait" | "landscape" | "all" | "default"} in
 * args[0]; any other action leaves payload.action null and is answered with an error.
 */
class OrientationBridgeMessage(args: JSONArray, callback: CallbackContext) {
    class Payload(@JvmField val action: OrientationBridgeAction?)

    @JvmField
    val payload: Payload

    init {
        val name = args.optJSONObject(0)?.optString("action") ?: ""
        payload = Payload(OrientationBridgeAction.values().firstOrNull { it.name.equals(name, ignoreCase = true) })
        if (payload.action == null) callback.error("Unknown orientation action: $name")
    }
}

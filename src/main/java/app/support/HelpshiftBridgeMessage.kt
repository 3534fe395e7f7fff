package app.support

import com.fenrivel.base.support.HelpshiftBridgeAction
import org.json.JSONArray

/**
 * The page's support request, {"action": "showFAQs" | "showConversation" |
 * "getUnreadMessagesCount"} in args[0]; any other action leaves payload.action null.
 */
class HelpshiftBridgeMessage(args: JSONArray) {
    class Payload(@JvmField val action: HelpshiftBridgeAction?)

    @JvmField
    val payload: Payload

    init {
        val name = args.optJSONObject(0)?.optString("action") ?: ""
        payload = Payload(HelpshiftBridgeAction.values().firstOrNull { it.name.equals(name, ignoreCase = true) })
    }
}

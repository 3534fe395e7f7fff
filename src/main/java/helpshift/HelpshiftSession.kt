package helpshift

import android.app.Activity
import com.fenrivel.utils.helpers.AppPreferences
import com.helpshift.Helpshift
import com.helpshift.HelpshiftEvent
import com.helpshift.HelpshiftEventsListener

/**
 * The player's support session: after initialize it logs the player in to the support SDK and
 * passes the SDK's events to the listener. A new conversation is offered only until the day's
 * limit moved helpshiftConversationsDate into the future; until then the FAQs are shown instead.
 */
class HelpshiftSession(private val listener: HelpshiftListener) {

    fun initialize() {
        Helpshift.setHelpshiftEventsListener(object : HelpshiftEventsListener {
            override fun onEventOccurred(eventName: String, data: Map<String, Any>) {
                when (eventName) {
                    HelpshiftEvent.SDK_SESSION_STARTED -> listener.onSessionBegun()
                    HelpshiftEvent.CONVERSATION_START -> listener.onConversationStarted()
                    HelpshiftEvent.RECEIVED_UNREAD_MESSAGE_COUNT ->
                        listener.onUnreadMessages((data[HelpshiftEvent.DATA_MESSAGE_COUNT] as? Number)?.toInt() ?: 0)
                }
            }
        })
        val userId = AppPreferences.userId ?: ""
        if (userId.isNotEmpty()) Helpshift.login(mapOf("userId" to userId))
    }

    fun showFAQs(activity: Activity) = Helpshift.showFAQs(activity, emptyMap())

    fun showConversation(activity: Activity) {
        if (System.currentTimeMillis() < AppPreferences.helpshiftConversationsDate) showFAQs(activity)
        else Helpshift.showConversation(activity, emptyMap())
    }

    fun requestUnreadMessagesCount() = Helpshift.requestUnreadMessageCount(true)

    fun resume() = requestUnreadMessagesCount()

    fun logout() = Helpshift.logout()
}

package helpshift

/** What the support session reports to the game screen. */
interface HelpshiftListener {
    fun onSessionBegun()
    fun onUnreadMessages(count: Int)
    fun onConversationStarted()
}

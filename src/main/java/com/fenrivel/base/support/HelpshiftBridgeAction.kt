package com.fenrivel.base.support

/** What the page can ask of the support session. */
enum class HelpshiftBridgeAction {
    ShowFAQs,
    ShowConversation,
    GetUnreadMessagesCount
}

/* Stand-in for the Helpshift SDK X event names (the support chat service can't be reached here). */
package com.helpshift;

public final class HelpshiftEvent {
    public static final String SDK_SESSION_STARTED = "helpshiftSessionStarted";
    public static final String RECEIVED_UNREAD_MESSAGE_COUNT = "receivedUnreadMessageCount";
    public static final String CONVERSATION_START = "conversationStart";
    public static final String DATA_MESSAGE_COUNT = "count";

    private HelpshiftEvent() {}
}

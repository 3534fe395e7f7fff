/* Stand-in for Twitter Kit (not served here; the sign-in service is not rebuilt). */
package com.twitter.sdk.android.core;

public class SessionManager {
    private TwitterSession activeSession;

    public TwitterSession getActiveSession() { return activeSession; }

    public void setActiveSession(TwitterSession session) { activeSession = session; }

    public void clearActiveSession() { activeSession = null; }
}

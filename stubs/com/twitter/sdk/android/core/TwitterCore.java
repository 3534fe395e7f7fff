/* Stand-in for Twitter Kit (not served here; the sign-in service is not rebuilt). */
package com.twitter.sdk.android.core;

public final class TwitterCore {
    private static final TwitterCore instance = new TwitterCore();
    private final SessionManager sessionManager = new SessionManager();

    public static TwitterCore getInstance() { return instance; }

    public SessionManager getSessionManager() { return sessionManager; }
}

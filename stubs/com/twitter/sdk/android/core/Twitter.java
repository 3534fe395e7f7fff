/* Stand-in for Twitter Kit's entry point (Twitter Kit is not served here): it keeps the configuration. */
package com.twitter.sdk.android.core;

public final class Twitter {
    private static TwitterConfig config;

    private Twitter() {}

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        if (twitterConfig.debug) {
            android.util.Log.println(twitterConfig.logger == null ? android.util.Log.DEBUG : twitterConfig.logger.logLevel,
                "Twitter", "Twitter Kit initialized");
        }
    }

    public static TwitterConfig getConfig() {
        if (config == null) throw new IllegalStateException("Must initialize Twitter before using getConfig()");
        return config;
    }
}

/* Stand-in for Twitter Kit's logger (Twitter Kit is not served here). */
package com.twitter.sdk.android.core;

public class DefaultLogger {
    final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}

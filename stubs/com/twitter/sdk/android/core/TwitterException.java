/* Stand-in for Twitter Kit (not served here; the sign-in service is not rebuilt). */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}

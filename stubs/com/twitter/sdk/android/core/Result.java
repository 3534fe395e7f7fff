/* Stand-in for Twitter Kit (not served here; the sign-in service is not rebuilt). */
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}

/* Stand-in for the SafeDK SDK's logger (SafeDK is not served here): it writes to logcat. */
package com.safedk.android.utils;

public final class Logger {
    private Logger() {}

    public static void d(String message) {
        android.util.Log.d("SafeDK", message);
    }
}

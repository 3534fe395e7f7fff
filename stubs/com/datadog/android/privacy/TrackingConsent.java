/* Stand-in for the Datadog Android SDK 1.x (not served here): remote logging is not sent anywhere. */
package com.datadog.android.privacy;

public enum TrackingConsent {
    GRANTED
}

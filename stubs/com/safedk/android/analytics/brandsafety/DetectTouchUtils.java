/* Stand-in for SafeDK's touch tracker (SafeDK is not served here): touches need no report here. */
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;

public final class DetectTouchUtils {
    private DetectTouchUtils() {}

    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
    }
}

/* Stand-in for SafeDK's brand safety tracker (SafeDK is not served here): it logs the reported ad clicks. */
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

public final class BrandSafetyUtils {
    private BrandSafetyUtils() {}

    public static void detectAdClick(Intent intent, String sdkPackage) {
        com.safedk.android.utils.Logger.d("SafeDK|click " + sdkPackage + ": " + intent);
    }
}

/* Stand-in for the ironSource Ad Quality SDK (not served here). */
package com.ironsource.adqualitysdk.sdk;

import android.app.Activity;

public final class IronSourceAdQuality {
    private static final IronSourceAdQuality instance = new IronSourceAdQuality();
    private String appKey;

    public static IronSourceAdQuality getInstance() { return instance; }

    public void initialize(Activity activity, String key) { appKey = key; }
}

/* Stand-in for the SafeDK SDK's hook class (SafeDK is not served here): it records the app start. */
package com.safedk.android.internal;

import android.app.Application;

public final class DexBridge {
    private DexBridge() {}

    public static void appClassOnCreateBefore(Application application) {
        com.safedk.android.utils.Logger.d("SafeDK|app start: " + application.getClass().getName());
    }
}

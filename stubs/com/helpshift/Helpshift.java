/*
 * Stand-in for the Helpshift SDK X entry point (the support chat service can't be reached here):
 * install keeps the platform id, domain and configuration; install fails below Android 5 (API 21).
 */
package com.helpshift;

import android.app.Application;
import android.os.Build;

import java.util.Map;

public final class Helpshift {
    private static String platformId;
    private static String domain;

    private Helpshift() {}

    public static void install(Application application, String platformId, String domain, Map<String, Object> config)
            throws UnsupportedOSVersionException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new UnsupportedOSVersionException("Helpshift needs API 21");
        }
        Helpshift.platformId = platformId;
        Helpshift.domain = domain;
    }

}

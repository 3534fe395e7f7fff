/*
 * Stand-in for the android-emulator-detector library (served only from JitPack, not here): it
 * reports an emulator when the build properties name a known emulator or one of the given packages
 * is installed.
 */
package com.framgia.android.emulator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class EmulatorDetector {
    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private static final String[] BUILD_MARKERS = {"generic", "emulator", "sdk_gphone", "google_sdk", "genymotion", "goldfish", "ranchu", "vbox"};

    private final Context context;
    private final List<String> packageNames = new ArrayList<>();
    private boolean debug;

    private EmulatorDetector(Context context) {
        this.context = context;
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    public EmulatorDetector setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public EmulatorDetector addPackageName(List<String> names) {
        packageNames.addAll(names);
        return this;
    }

    /**
     * Checks only build strings and the given packages, on the caller's thread; the library also
     * checks telephony, files and network, and answers from a thread of its own.
     */
    public void detect(OnEmulatorDetectorListener listener) {
        boolean emulator = false;
        String build = (Build.FINGERPRINT + " " + Build.MODEL + " " + Build.PRODUCT + " " + Build.HARDWARE + " " + Build.MANUFACTURER).toLowerCase();
        for (String marker : BUILD_MARKERS) emulator |= build.contains(marker);
        PackageManager packageManager = context.getPackageManager();
        for (String name : packageNames) {
            try {
                packageManager.getPackageInfo(name, 0);
                emulator = true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        if (debug) Log.d("EmulatorDetector", "emulator: " + emulator);
        listener.onResult(emulator);
    }
}

/*
 * Stand-in for the Helpshift SDK X entry point (the support chat service can't be reached here):
 * install keeps the platform id and domain (it fails below Android 5, API 21); the support screens
 * open no chat, they report the session start to the events listener; the unread count is always 0,
 * as no message can arrive.
 */
package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Helpshift {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static String platformId;
    private static String domain;
    private static String pushToken;
    private static Map<String, String> user;
    private static HelpshiftEventsListener listener;

    private Helpshift() {}

    public static void install(Application application, String platformId, String domain, Map<String, Object> config)
            throws UnsupportedOSVersionException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new UnsupportedOSVersionException("Helpshift needs API 21");
        }
        Helpshift.platformId = platformId;
        Helpshift.domain = domain;
    }

    public static void setHelpshiftEventsListener(HelpshiftEventsListener eventsListener) {
        listener = eventsListener;
    }

    public static void login(Map<String, String> userData) {
        user = new HashMap<>(userData);
    }

    public static void logout() {
        user = null;
    }

    public static void registerPushToken(String token) {
        pushToken = token;
    }

    private static void post(String event, Map<String, Object> data) {
        HelpshiftEventsListener target = listener;
        if (target != null) main.post(() -> target.onEventOccurred(event, data));
    }

    public static void showConversation(Activity activity, Map<String, Object> config) {
        post(HelpshiftEvent.SDK_SESSION_STARTED, Collections.emptyMap());
    }

    public static void showFAQs(Activity activity, Map<String, Object> config) {
        post(HelpshiftEvent.SDK_SESSION_STARTED, Collections.emptyMap());
    }

    public static void requestUnreadMessageCount(boolean fromServer) {
        post(HelpshiftEvent.RECEIVED_UNREAD_MESSAGE_COUNT, Collections.singletonMap(HelpshiftEvent.DATA_MESSAGE_COUNT, 0));
    }
}

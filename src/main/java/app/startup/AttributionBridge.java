/*
 * Forwards one game event from the web bridge to two sinks: the attribution SDK, which gets an
 * event token resolved from the Context, and EventTracker, which gets a fixed analytics name. The
 * constructor runs trackEvent at once, so creating the object is what sends the event. Only the
 * first element of the argument array is read. Its "action" selects the branch, and for level-ups
 * its "args" string holds a nested JSON object with the level. Any parse or tracking exception
 * goes to AppLog.logException instead of propagating.
 */
package app.startup;

import android.content.Context;

import com.fenrivel.base.attribution.AttributionEventName;

import org.json.JSONArray;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

import app.analytics.AttributionLevelUpData;
import app.analytics.AttributionRegistrationData;
import app.analytics.AttributionSdk;
import analytics.EventTracker;
import logging.AppLog;
import kotlin.Lazy;

/**
 * Logs attribution and analytics events received from the bridge.
 */
public class AttributionBridge {
    private Context context;
    private JSONArray args;
    private Lazy<AttributionSdk> trackerLazy = KoinJavaComponent.inject(AttributionSdk.class);

    public AttributionBridge(Context context, JSONArray arg) {
        this.context = context;
        this.args = arg;

        // Tracking happens at construction time; calling trackEvent again on the same instance
        // sends the same event a second time.
        trackEvent();
    }

    public void trackEvent() {
        try {
            String eventName = "";
            // args[0].action chooses the event; a missing first element or action key throws and
            // ends in the catch below.
            final String payload = args.getJSONObject(0).getString("action");

            switch (payload) {
                case "levelUp":
                    // The "args" field is a JSON string, not an object, so it is parsed a second
                    // time; e.g. {"action":"levelUp","args":"{\"level\":3}"} yields level 3.
                    int level = new JSONObject(args.getJSONObject(0).getString("args")).getInt("level");

                    // Only levels 2, 3, 4, 5, 7 and 10 map to a token and an analytics event; any
                    // other level leaves eventName empty and sends nothing to EventTracker.
                    switch (level) {
                        case 2:
                            eventName = AttributionEventName.LEVEL_2.token(context);
                            EventTracker.logEvent("level_2", null);
                            break;
                        case 3:
                            eventName = AttributionEventName.LEVEL_3.token(context);
                            EventTracker.logEvent("level_3", null);
                            break;
                        case 4:
                            eventName = AttributionEventName.LEVEL_4.token(context);
                            EventTracker.logEvent("level_4", null);
                            break;
                        case 5:
                            eventName = AttributionEventName.LEVEL_5.token(context);
                            EventTracker.logEvent("level_5", null);
                            break;
                        case 7:
                            EventTracker.logEvent("level_7", null);
                            eventName = AttributionEventName.LEVEL_7.token(context);
                            break;
                        case 10:
                            EventTracker.logEvent("level_10", null);
                            eventName = AttributionEventName.LEVEL_10.token(context);
                            break;
                    }
                    // trackLevelUp runs for every level, so for an unmapped level such as 6 it
                    // receives an empty event name together with level 6.
                    trackerLazy.getValue().trackLevelUp(context, new AttributionLevelUpData(eventName, level));
                    break;
                case "register":
                    eventName = AttributionEventName.REGISTER.token(context);
                    trackerLazy.getValue().registerUser(context, new AttributionRegistrationData(eventName));
                    EventTracker.logEvent("register", null);
                    break;
                // login is recorded only in analytics; the attribution SDK is not called.
                case "login":
                    EventTracker.logEvent("login", null);
                    break;
                // This branch and the two match branches reuse registerUser with an
                // AttributionRegistrationData holding their own token, so the SDK receives them
                // the same way as a registration.
                case "rewardedVideoWatched":
                    eventName = AttributionEventName.RV_WATCHED.token(context);
                    trackerLazy.getValue().registerUser(context, new AttributionRegistrationData(eventName));
                    EventTracker.logEvent("rv_watched", null);
                    break;
                case "matchStarted":
                    eventName = AttributionEventName.MATCH_STARTED.token(context);
                    trackerLazy.getValue().registerUser(context, new AttributionRegistrationData(eventName));
                    EventTracker.logEvent("matchStarted", null);
                    break;
                case "matchWon":
                    eventName = AttributionEventName.MATCH_WON.token(context);
                    trackerLazy.getValue().registerUser(context, new AttributionRegistrationData(eventName));
                    EventTracker.logEvent("matchWon", null);
                    break;
            }
        } catch (Exception e) {
            AppLog.logException(context, e, false);
        }
    }
}

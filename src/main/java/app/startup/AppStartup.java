/*
 * Runs the app's startup sequence for a given activity and argument array. It logs the user in,
 * registers any stored push token, schedules local notifications, may send an attribution event,
 * initializes the support session and finally starts ad setup. Ad setup is chained: requestConsent
 * gives the ad provider a callback, and only when that callback fires does initAds queue one
 * rewarded load per configured id, followed by the interstitial setup, on the UI thread. The
 * first-launch preference is read before it is cleared at the end of start, so the attribution
 * event can go out only on the first run.
 */
package app.startup;

import android.app.Activity;
import android.util.Log;

import app.ads.AdProvider;
import app.analytics.AttributionPayload;
import app.analytics.AttributionSdk;
import app.delta.DeltaEventPayload;
import app.delta.DeltaEventSender;
import logging.AppLog;
import app.notification.PushTokenRegistrar;
import app.user.CurrentUserData;
import helpshift.HelpshiftSession;
import com.helpshift.Helpshift;
import app.user.UserManager;

import com.fenrivel.base.activities.UIActivity;
import com.fenrivel.base.analytics.deltadna.DeltaEventRequestMethod;
import com.fenrivel.external.ads.core.AdsErrorStatus;
import com.fenrivel.utils.environment.LaunchParameters;
import com.fenrivel.utils.helpers.AppConfig;
import com.fenrivel.utils.helpers.AppPreferences;
import com.fenrivel.utils.notifications.LocalNotificationScheduler;
import com.zariba.vipklaverjas.R;

import java.util.HashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Unit;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.koin.java.KoinJavaComponent;

public class AppStartup {

    private Activity activity;
    private CallbackContext callbackContext;
    private JSONArray args;
    /**
     * Both services are resolved through Koin on the first getValue call, not at construction.
     */
    private Lazy<AttributionSdk> deltaService = KoinJavaComponent.inject(AttributionSdk.class);
    private Lazy<AdProvider> adsManager = KoinJavaComponent.inject(AdProvider.class);

    public AppStartup(Activity activity, CallbackContext callbackContext, JSONArray args) {
        this.activity = activity;
        this.callbackContext = callbackContext;
        this.args = args;
    }

    /**
     * initAds is not called here; it runs only if and when the provider invokes the passed
     * callback, using the affiliate id captured at this point.
     */
    private void requestConsent() { String userId = UserManager.INSTANCE.getCurrentUserData().getAffiliateId(); adsManager.getValue().loadInterstitial(AppConfig.getInstance().getAdsAppId(), activity, userId, false, activity.getString(R.string.ADS_CONSENT_PRIVACY), activity.getString(R.string.ADS_CONSENT_TERMS), () -> initAds(userId));}

    private Unit initAds(String userId) {
        Log.d("Ads", "Init successfully");
        // Loads one rewarded ad per container id; an empty map loads none.
        for (String data : AppConfig.getInstance().getRewardedVideoIds().keySet()) {
            // These locals are declared inside the loop, so each posted runnable captures its own
            // key, ad id and map.
            String googleAdId;
            Map customData;

            customData = new HashMap<>();
            customData.put("data", data);
            customData.put("userId", userId);

            // For a config entry mapping "a" to "x", this posts a load of ad "x" with custom data
            // {data=a, userId}.
            googleAdId = AppConfig.getInstance().getRewardedVideoIds().get(data);
            this.activity.runOnUiThread(() -> loadRewardedVideo(data, googleAdId, customData));
        }
        Log.d("Ads", "Loading Interstitial video");
        // Posted after the rewarded loads; interstitial setup runs after them when start() is called off
        // the UI thread.
        this.activity.runOnUiThread(this::loadInterstitial);
        return null;
    }

    private void loadRewardedVideo(String data, String adId, Map customData) {
        // Both callbacks passed here do nothing and return null.
        adsManager.getValue().loadRewarded(
                data,
                adId,
                this.activity,
                customData,
                () -> null,
                (AdsErrorStatus adsErrorStatus) -> null
        );
        Log.d("Ads", "Loading Rewarded video with id: " + adId);
    }

    private void loadInterstitial() {
        adsManager.getValue().setup(AppConfig.getInstance().getAdInterstitialId(), activity);
    }

    public void start(HelpshiftSession helpshiftSession) {
        // Login must come first, because the analytics session and user ids read below come from
        // UserManager's current user data.
        UserManager.INSTANCE.login(args);
        PushTokenRegistrar devicePushTokenRegistrar = new PushTokenRegistrar(activity);
        LocalNotificationScheduler localNotificationScheduler = new LocalNotificationScheduler(activity);

        // DEBUG: whether an Authorization Token is stored; the token itself stays out of the log
        AppLog.log(activity, "Authorization Token: " + (AppPreferences.INSTANCE.getAuthToken() != null ? "stored" : "none"), false);

        String devicePushToken = AppPreferences.INSTANCE.getFirebaseToken();
        if (devicePushToken != null) {
            // DEBUG: Device Push Token (stored; the token itself stays out of the log)
            AppLog.log(activity, "DevicePushToken: stored", false);

            devicePushTokenRegistrar.registerToken(devicePushToken);
            devicePushTokenRegistrar.updateToken(devicePushToken);

            Helpshift.registerPushToken(devicePushToken);
            // Attribution token
            deltaService.getValue().registerDeviceToken(activity, devicePushToken);
        }

        // Schedule local notification
        localNotificationScheduler.schedule();

        AttributionPayload attributionPayload = deltaService.getValue().createTracker(activity);

        CurrentUserData userData = UserManager.INSTANCE.getCurrentUserData();
        // The event is sent only when the tracker returned a non-empty event name and the
        // first-launch flag is still set; that flag is cleared only at the end of this method.
        if (!attributionPayload.getEventName().isEmpty() && AppPreferences.INSTANCE.isFirstTimeLaunch()) {
            // Passes null for the two middle fields; the session and user ids come from the
            // logged-in user's analytics data.
            DeltaEventPayload deltaEventPayload = new DeltaEventPayload(attributionPayload.getEventName(), attributionPayload.getParams(), null, null, userData.getAnalytics().getSessionId(), userData.getAnalytics().getUserId());

            new DeltaEventSender().send(activity, DeltaEventRequestMethod.POST, deltaEventPayload);
        }

        // Helpshift
        helpshiftSession.initialize();

        final String userId = userData.getAnalytics().getUserId();
        deltaService.getValue().setCustomUserId(userId);

        LaunchParameters.Companion.getAffiliateId();

        requestConsent();
        // Clearing the flag here makes later starts skip the attribution event, while
        // UIActivity.firstLaunch records that this run was the first.
        if (AppPreferences.INSTANCE.isFirstTimeLaunch()) {
            AppPreferences.INSTANCE.setFirstTimeLaunch(false);
            UIActivity.firstLaunch = true;
        }
    }
}

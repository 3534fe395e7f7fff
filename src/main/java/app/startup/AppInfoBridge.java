/*
 * Collects version, environment, stored device identifiers, launch parameters, the attribution
 * provider name and the OS release into one JSON object. It returns that object to the web side
 * through the Cordova callback. The attribution SDK is resolved from Koin lazily, so it is created
 * only when sendAppInfo first reads it.
 */
package app.startup;

import android.os.Build;

import com.fenrivel.utils.environment.LaunchParameters;
import com.fenrivel.utils.helpers.AppPreferences;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

import app.analytics.AttributionSdk;
import logging.AppLog;
import kotlin.Lazy;

/**
 * Gathers and sends application info.
 */
public class AppInfoBridge {
    private CallbackContext callback;
    /**
     * Koin's inject returns a Lazy, so the AttributionSdk instance is looked up on the first
     * getValue call inside sendAppInfo, not at construction.
     */
    private final Lazy<AttributionSdk> trackerLazy = KoinJavaComponent.inject(AttributionSdk.class);

    public AppInfoBridge(CallbackContext callback) {
        this.callback = callback;
    }

    public void sendAppInfo() {
        try {

            JSONObject json = new JSONObject();

            json.put("appVersion", "4.17.5.154");
            json.put("environment", "production");
            json.put("releaseVersion", AppPreferences.INSTANCE.getAppVersion());
            // deviceId and advertisingId carry the same stored advertising id value.
            json.put("deviceId", AppPreferences.INSTANCE.getAdvertId());
            json.put("advertisingId", AppPreferences.INSTANCE.getAdvertId());
            json.put("uid", AppPreferences.INSTANCE.getMobileId());
            json.put("forwardTo", LaunchParameters.Companion.getForwardTo());
            json.put("affiliateId", LaunchParameters.Companion.getAffiliateId());
            json.put("referralId", LaunchParameters.Companion.getReferralId());
            json.put("data", LaunchParameters.Companion.getData());
            json.put("route", LaunchParameters.Companion.getRoute());
            json.put("acquisitionChannel", trackerLazy.getValue().getProviderName());

            json.put("osVersion", Build.VERSION.RELEASE);

            callback.success(json);

        } catch (Exception e) {
            // Any failure while building the object is only logged, callback.success is skipped,
            // and the caller gets no reply from this method.
            AppLog.error(this, "Exception " + e.getLocalizedMessage());
        }
    }
}

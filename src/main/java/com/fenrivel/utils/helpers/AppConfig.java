/*
 * Holds setup strings and ids in one lazily created instance shared across the process. Setters
 * fill the fields one at a time, and setReady raises a flag that readers can check through
 * isReady. No other method checks that flag, so callers decide the order of setting and reading.
 * Rewarded-video ids are added in key and value pairs taken from two parallel arrays.
 */
package com.fenrivel.utils.helpers;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {

    /**
     * This is volatile so that a thread reading it outside the lock in getInstance sees a fully
     * built object once the reference is non-null.
     */
    private static volatile AppConfig instance = null;

    private String vivoxApi;

    private String adsAppId;

    private String attributionAppToken;

    private String deltaDnaCollectionUrl;

    private String deltaDnaEnvKey;

    private String[] emIds;

    private String googleWebClientId;

    private String vivoxIssuer;

    private String vivoxDomain;

    private String adBannerId;

    private String adInterstitialId;

    private final Map<String, String> rewardedVideoIds = new HashMap<>();

    /**
     * Starts false and changes only through setReady.
     */
    private boolean ready = false;


    private AppConfig() {
        // Once the shared instance exists, a second construction, for example through reflection,
        // throws here.
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static AppConfig getInstance() {

        // This is double-checked locking: the unlocked test skips the lock after creation, and the
        // second test inside the lock stops two racing threads from each building an instance.
        if (instance == null) {

            synchronized (AppConfig.class) {

                if (instance == null) {
                    instance = new AppConfig();
                }

            }

        }

        return instance;
    }

    public String getAdBannerId() {
        return adBannerId;
    }

    public String getAdInterstitialId() {
        return adInterstitialId;
    }

    /**
     * Returns the live map itself, so changes made by a caller are seen by every other reader.
     */
    public Map<String, String> getRewardedVideoIds() {
        return rewardedVideoIds;
    }

    public String getAdsAppId() {
        return adsAppId;
    }

    public String getDeltaDnaCollectionUrl() {
        return deltaDnaCollectionUrl;
    }

    public String getDeltaDnaEnvKey() {
        return deltaDnaEnvKey;
    }

    /**
     * Returns the stored array itself, and setEmIds keeps whatever array it is given.
     */
    public String[] getEmIds() {
        return emIds;
    }

    public String getGoogleWebClientId() {
        return googleWebClientId;
    }

    public boolean isReady() {
        return ready;
    }

    public void setAdBannerId(String adBannerId) {
        this.adBannerId = adBannerId;
    }

    public void setAdInterstitialId(String adInterstitialId) { this.adInterstitialId = adInterstitialId; }

    public void putRewardedVideoIds(String[] keys, String[] values) {

        // Pairs keys[i] with values[i] up to the shorter length, so with 3 keys and 2 values only
        // two entries are added. A repeated key keeps the later value, entries already in the map
        // stay, and a null array throws NullPointerException.
        for (int i = 0, l = Math.min(keys.length, values.length); i < l; i++)
            rewardedVideoIds.put(keys[i], values[i]);

    }

    public void setAdsAppId(String adsAppId) {
        this.adsAppId = adsAppId;
    }

    public void setAttributionAppToken(String attributionAppToken) {
        this.attributionAppToken = attributionAppToken;
    }

    public void setDeltaDnaCollectionUrl(String deltaDnaCollectionUrl) {
        this.deltaDnaCollectionUrl = deltaDnaCollectionUrl;
    }

    public void setDeltaDnaEnvKey(String deltaDnaEnvKey) {
        this.deltaDnaEnvKey = deltaDnaEnvKey;
    }

    public void setEmIds(String[] emIds) {
        this.emIds = emIds;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setGoogleWebClientId(String googleWebClientId) {
        this.googleWebClientId = googleWebClientId;
    }

    public void setVivoxApi(String vivoxApi) {
        this.vivoxApi = vivoxApi;
    }

    public void setVivoxDomain(String vivoxDomain) {
        this.vivoxDomain = vivoxDomain;
    }

    public void setVivoxIssuer(String vivoxIssuer) {
        this.vivoxIssuer = vivoxIssuer;
    }

}

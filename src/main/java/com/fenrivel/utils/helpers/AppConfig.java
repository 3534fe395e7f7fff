package com.fenrivel.utils.helpers;

import java.util.HashMap;
import java.util.Map;

/**
 * A process-wide holder for settings. Fields start null, and ready starts false until a caller
 * sets it.
 */
public class AppConfig {

    /**
     * Volatile so that the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile AppConfig instance = null;

    private String appVersion;

    private String language;

    private String baseUrl;

    private String apiKey;

    private String apiSecret;

    private String[] urls;

    private String platform;

    private String deviceModel;

    private String deviceId;

    private String countryCode;

    private String region;

    private final Map<String, String> extraParams = new HashMap<>();

    private boolean ready = false;


    private AppConfig() {
        // Refuses a second construction, such as one through reflection, once the instance exists.
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static AppConfig getInstance() {

        if (instance == null) {

            // The second null check inside the lock stops two racing threads from each creating an
            // instance.
            synchronized (AppConfig.class) {

                if (instance == null) {
                    instance = new AppConfig();
                }

            }

        }

        return instance;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes alter the config itself.
     */
    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public String getLanguage() {
        return language;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    /**
     * Returns the stored array itself, and setUrls keeps whatever array it is given.
     */
    public String[] getUrls() {
        return urls;
    }

    public String getPlatform() {
        return platform;
    }

    public boolean isReady() {
        return ready;
    }

    public void setCountryCode(String country) {
        this.countryCode = country;
    }

    public void setRegion(String region) { this.region = region; }

    public void putExtraParams(String[] keys, String[] values) {

        // Pairs keys[i] with values[i]. Surplus entries in the longer array are ignored, and a
        // repeated key keeps the later value.
        for (int i = 0, l = Math.min(keys.length, values.length); i < l; i++)
            extraParams.put(keys[i], values[i]);

    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setApiSecret(String apiSecret) {
        this.apiSecret = apiSecret;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

}

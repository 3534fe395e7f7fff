/* Stand-in for the ironSource mediation SDK (not served here; no ad network fills here). */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps what the app sets and answers each load or show as the mediation does when no network has
 * an ad: load and show failures with error 509, nothing ready.
 */
public final class IronSource {
    public enum AD_UNIT { INTERSTITIAL, BANNER, REWARDED_VIDEO }

    private static final int NO_FILL = 509;
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Map<String, String> metaData = new HashMap<>();
    private static final Map<String, String> rewardedParameters = new HashMap<>();
    private static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();
    private static String appKey;
    private static String userId;
    private static boolean consent;
    private static InterstitialListener interstitialListener;
    private static LevelPlayRewardedVideoManualListener rewardedListener;

    private IronSource() {}

    private static IronSourceError noFill() {
        return new IronSourceError(NO_FILL, "No ads to show");
    }

    public static void setConsent(boolean given) { consent = given; }

    public static void setMetaData(String key, String value) { metaData.put(key, value); }

    public static void setUserId(String id) { userId = id; }

    public static void setDynamicUserId(String id) { userId = id; }

    public static void setAdaptersDebug(boolean debug) { metaData.put("adapters_debug", String.valueOf(debug)); }

    /**
     * Completion is posted to the main thread at once, and the key and ad units are ignored; the
     * SDK's init first reaches its servers.
     */
    public static void init(Activity activity, String key, InitializationListener listener, AD_UNIT... units) {
        appKey = key;
        main.post(listener::onInitializationComplete);
    }

    /**
     * Always false here because nothing ever loads, whereas the SDK reports whether a loaded ad is
     * waiting.
     */
    public static boolean isRewardedVideoAvailable() { return false; }

    public static boolean isInterstitialReady() { return false; }

    public static void setInterstitialListener(InterstitialListener listener) { interstitialListener = listener; }

    public static void loadInterstitial() {
        if (interstitialListener != null) main.post(() -> interstitialListener.onInterstitialAdLoadFailed(noFill()));
    }

    public static void showInterstitial(String placement) {
        if (interstitialListener != null) main.post(() -> interstitialListener.onInterstitialAdShowFailed(noFill()));
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout layout, String placement) {
        main.post(() -> { if (layout.getBannerListener() != null) layout.getBannerListener().onBannerAdLoadFailed(noFill()); });
    }

    public static void destroyBanner(IronSourceBannerLayout layout) { layout.destroy(); }

    public static void clearRewardedVideoServerParameters() { rewardedParameters.clear(); }

    public static void setRewardedVideoServerParameters(Map<String, String> parameters) { rewardedParameters.putAll(parameters); }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) { rewardedListener = listener; }

    public static void loadRewardedVideo() {
        if (rewardedListener != null) main.post(() -> rewardedListener.onAdLoadFailed(noFill()));
    }

    public static void showRewardedVideo(String placement) {
        if (rewardedListener != null) main.post(() -> rewardedListener.onAdShowFailed(noFill(), new com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo(placement)));
    }

    /**
     * Listeners are kept but never called here because no ad is shown; the SDK calls them after
     * each impression.
     */
    public static void addImpressionDataListener(ImpressionDataListener listener) { impressionListeners.add(listener); }

    /**
     * Both lifecycle calls are empty here; the SDK passes the activity's pause and resume on to
     * the mediated networks.
     */
    public static void onPause(Activity activity) {}

    public static void onResume(Activity activity) {}
}

/*
 * Application subclass that prepares the process before any screen runs. onCreate first
 * initializes preferences and restarts Koin with the registered modules. It then copies URLs and
 * the port from resources, and keys and ids from native getters, into AppPreferences,
 * RetrofitClient and AppConfig. After that it starts Firebase, the attribution SDK, Helpshift,
 * Twitter and notification channels, and logs two startup analytics events. Order matters:
 * preferences must be initialized before they are written, and Koin must be running before the
 * lazily injected attribution facade is resolved.
 */
package com.fenrivel.base;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.multidex.MultiDex;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.LifecycleObserver;
import androidx.multidex.MultiDexApplication;

import com.fenrivel.base.requests.api.RetrofitClient;
import com.fenrivel.utils.environment.LaunchParameters;
import com.fenrivel.utils.helpers.AppConfig;
import com.fenrivel.utils.helpers.AppPreferences;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.FirebaseApp;
import com.helpshift.Helpshift;
import com.helpshift.UnsupportedOSVersionException;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.zariba.vipklaverjas.R;

import java.util.HashMap;

import kotlin.Unit;

import koin.KoinFacade;

import modules.ModuleRegistry;

import org.koin.android.java.KoinAndroidApplication;
import org.koin.core.KoinApplication;
import org.koin.java.KoinJavaComponent;

import app.analytics.AttributionSdk;
import app.analytics.DeeplinkData;

import analytics.EventTracker;
import logging.AppLog;

import app.ads.core.NetworkUtils;

import kotlin.Lazy;

public class App extends MultiDexApplication implements LifecycleObserver {
  /**
   * Assigned in onCreate, so it stays null until the application has been created.
   */
  public static App instance;

  // Native library backing the configuration getters declared below.
  static {
    System.loadLibrary("flavourmodule");
  }

  /**
   * inject only creates a Lazy; the instance is looked up at getValue, which onCreate calls after
   * startKoin has run.
   */
  private Lazy<AttributionSdk> lazyFacade = KoinJavaComponent.inject(AttributionSdk.class);

  @Override
  public void onCreate() {
    Logger.d("SafeDK|SafeDK: App> Lcom/fenrivel/base/App;->onCreate()V");
    DexBridge.appClassOnCreateBefore(this);
    super.onCreate();
    // Published after super.onCreate, so code that reads App.instance during the steps below sees
    // this object.
    instance = this;
    AppLog.init(this);
    AppLog.init(this);
    // Forces the light theme for the whole app, whatever the system night setting is.
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

    final AppPreferences prefs = AppPreferences.INSTANCE;

    // Must run before the preference setters below and before isFirstTimeLaunch is read for the
    // attribution call.
    prefs.initPreferences(this.getApplicationContext());

    KoinApplication koinApplication =
        KoinAndroidApplication
            .create(this)
            .modules(ModuleRegistry.modules);

    // Stops any existing context first, so startKoin begins from a stopped state with the module
    // list built above.
    KoinFacade.stopKoin();
    KoinFacade.startKoin(koinApplication);

    // The same API_URL resource is written both to preferences and, further down, to the Retrofit
    // base URL.
    prefs.setTargetUrl(getResources().getString(R.string.LOAD_URL));
    prefs.setPort(getResources().getInteger(R.integer.PORT));
    prefs.setApiUrl(getResources().getString(R.string.API_URL));
    prefs.setEnvApiUrl(getResources().getString(R.string.ENV_API_URL));
    prefs.setSocketUrl(getResources().getString(R.string.SOCKET_URL));

    RetrofitClient.INSTANCE.setBaseUrl(getResources().getString(R.string.API_URL));


    // Values come from the native getters, which work because the static initializer loaded the
    // library when the class loaded.
    AppConfig.getInstance().setDeltaDnaCollectionUrl(getDeltaDnaCollectionUrl());
    AppConfig.getInstance().setDeltaDnaEnvKey(getDeltaDnaEnvKey());
    AppConfig.getInstance().setDeltaDnaEnvKey(getDeltaDnaEnvKey());
    AppConfig.getInstance().setVivoxApi(getVivoxApi());
    AppConfig.getInstance().setVivoxDomain(getVivoxDomain());
    AppConfig.getInstance().setVivoxIssuer(getVivoxIssuer());
    AppConfig.getInstance().setAttributionAppToken(getAttributionAppToken());
    AppConfig.getInstance().setAdsAppId(getAdsAppId());
    AppConfig.getInstance().setAdBannerId(getAdBannerId());
    AppConfig.getInstance().setAdInterstitialId(getAdInterstitialId());
    // Container ids are passed first and video ids second.
    AppConfig.getInstance().putRewardedVideoIds(getAdRewardedVideoContainerIds(), getAdRewardedVideoIds());
    AppConfig.getInstance().setGoogleWebClientId(getGoogleWebClientId());
    AppConfig.getInstance().setEmIds(getEMIds());

    // A failure here is logged and startup carries on, so the app runs without a push token rather
    // than crashing.
    try {
      FirebaseApp.initializeApp(this);

      // The token arrives asynchronously; the listener stores it only if the task succeeded.
      FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> onPushTokenComplete(task));
    } catch (Exception e) {
      AppLog.logError(this, e, false);
    }

    // Resolving lazyFacade here relies on Koin having started above. The deeplink callback
    // forwards data to LaunchParameters, and the last callback does nothing.
    lazyFacade.getValue().initialize(
            this, this, getAttributionAppToken(), false, AppPreferences.INSTANCE.isFirstTimeLaunch(),
        (deeplinkData) -> storeLaunchParameters(deeplinkData), App::emptyCallback);

    initHelpshift();
    initTwitter();
    createNotificationChannels();


    // Initialized before the first logEvent call.
    EventTracker.init(this);
    Bundle params = new Bundle();
    // The version code is a literal, not read from the package, so it has to be changed by hand
    // for each release.
    params.putInt("version_code", 21154);
    EventTracker.logEvent("app", params);
    String carrierName = NetworkUtils.INSTANCE.getCarrierName(this);
    // A fresh Bundle keeps the "app" event's parameters out of the "carrier" event; the carrier
    // name is sent under both the "value" and the "name" key.
    params = new Bundle();
    params.putString("value", carrierName);
    params.putString("name", carrierName);
    EventTracker.logEvent("carrier", params);
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Runs in attachBaseContext, before onCreate, so the extra dex files can be loaded before
    // onCreate uses their classes.
    MultiDex.install(this);
  }

  /**
   * Only UnsupportedOSVersionException is caught; in that case it is logged and the app continues
   * without Helpshift.
   */
  private void initHelpshift() {
    try {
      Helpshift.install(
              this,
              getHelpshiftAppId(),
              getHelpshiftDomain(),
          new HashMap<>());
    } catch (UnsupportedOSVersionException e) {
      Log.e("Application", "invalid install credentials : ", e);
    }
  }

  /**
   * Builds the Twitter client with a DEBUG-level logger and debug mode on, taking the consumer key
   * and secret from native getters.
   */
  private void initTwitter() {
    TwitterConfig config = new TwitterConfig.Builder(this)
        .logger(new DefaultLogger(Log.DEBUG))
        .twitterAuthConfig(
            new TwitterAuthConfig(
                getTwitterConsumerKey(),
                getTwitterConsumerKeySecret())
        )
        .debug(true)
        .build();
    Twitter.initialize(config);
  }

  /**
   * When the task fails, nothing is written to preferences.
   */
  private static void onPushTokenComplete(Task task) {
    if (task.isSuccessful()) {
      AppPreferences.INSTANCE.setFirebaseToken((String) task.getResult());
    }
  }

  /**
   * Applies deeplink data to LaunchParameters and returns null as the Unit result the callback
   * type expects.
   */
  private static Unit storeLaunchParameters(DeeplinkData deeplinkData) {
    LaunchParameters.Companion.apply(deeplinkData);

    return null;
  }

  /**
   * Notification channels exist only on API 26 and later, so older devices skip this step. Ids and
   * names are parallel arrays: channel i uses channelIds[i] and channelNames[i]. With three ids
   * and three names, three channels are created. A names array shorter than the ids array throws
   * ArrayIndexOutOfBoundsException.
   */
  private void createNotificationChannels() {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager notificationManager = getSystemService(NotificationManager.class);
      String[] channelIds = getResources().getStringArray(R.array.NOTIFICATION_CHANNEL_IDS);
      String[] channelNames = getResources().getStringArray(R.array.NOTIFICATION_CHANNEL_NAMES);

      for (int i = 0; i < channelIds.length; i++) {
        NotificationChannel channel =
            new NotificationChannel(channelIds[i], channelNames[i], NotificationManager.IMPORTANCE_DEFAULT);

        // If the manager is null, the loop still runs but creates no channels.
        if (notificationManager != null) {
          notificationManager.createNotificationChannel(channel);
        }
      }
    }
  }

  /**
   * Callback that does nothing; it returns null as its Unit result.
   */
  private static Unit emptyCallback() {
    return null;
  }

  /**
   * These getters are implemented in the flavourmodule native library loaded by the static
   * initializer; each returns configuration used during onCreate.
   */
  public native String getGoogleWebClientId();

  public native String[] getEMIds();

  public native String getAdsAppId();

  public native String getAdBannerId();

  public native String getAdInterstitialId();

  public native String[] getAdRewardedVideoIds();

  public native String[] getAdRewardedVideoContainerIds();

  public native String getAttributionAppToken();

  public native String getDeltaDnaCollectionUrl();

  public native String getDeltaDnaEnvKey();

  public native String getVivoxDomain();

  public native String getVivoxIssuer();

  public native String getVivoxApi();

  public native String getHelpshiftAppId();

  public native String getHelpshiftDomain();

  public native String getTwitterConsumerKey();

  public native String getTwitterConsumerKeySecret();
}

/*
 * Hosts the Cordova web view that runs the game and connects its plugin calls to native services:
 * ad banners, game services, Facebook, the support chat, voice chat, runtime permissions, in-app
 * updates and local notifications. onCreate starts a loopback web server on the stored port and
 * builds the helper objects in dependency order. It then calls startApp, which initialises Cordova
 * and fetches the device id on a background task; that callback calls loadStartPage to build the
 * start URL from the stored target URL and LaunchParameters. onResume re-reads launch parameters
 * from the current intent, so deep links from onNewIntent take effect. Static flags
 * (splashVisible, isActivityStarted, pendingCallback, bannerEnabled) are shared with code outside
 * this class.
 */
package com.fenrivel.base.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenrivel.base.bridge.WindowEvent;
import com.fenrivel.base.commands.controllers.HideSplashScreenCommand;
import com.fenrivel.base.commands.controllers.SplashViewsCommand;
import com.fenrivel.base.constants.ManifestPermission;
import com.fenrivel.base.social.FacebookConnect;
import com.fenrivel.base.social.PlayGames;
import com.fenrivel.base.store.Store;
import com.fenrivel.base.voice.chat.VoiceChatManager;
import com.fenrivel.utils.environment.LaunchParameters;
import com.fenrivel.utils.helpers.AdBannerExtKt;
import com.fenrivel.utils.helpers.AppConfig;
import com.fenrivel.utils.helpers.AppPreferences;
import com.fenrivel.utils.helpers.DateTimeUtils;
import com.fenrivel.utils.helpers.DialogHelper;
import com.fenrivel.utils.notifications.LocalNotificationScheduler;
import com.facebook.applinks.AppLinkData;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.utils.Logger;
import com.zariba.vipklaverjas.R;

import app.startup.AppStartup;
import app.startup.ErrorResult;
import app.startup.GameCenterBridge;
import app.startup.HelpshiftBridge;
import app.startup.LogoutBridge;
import app.startup.OrientationBridge;
import app.startup.PromoCodeResult;
import app.startup.VoiceChatBridge;
import app.startup.VoiceRecorderBridge;

import app.ads.AdProvider;
import app.analytics.AttributionSdk;
import banner.BannerManager;
import command.Command;
import command.CommandRunner;
import events.EventDispatcher;
import fi.iki.elonen.SimpleWebServer;
import helpshift.HelpshiftListener;
import helpshift.HelpshiftSession;
import logging.AppLog;
import app.notification.NotificationPermission;
import overlay.OverlayController;
import permission.PermissionRequester;
import permissionresult.PermissionResultHandler;
import rating.RatingManager;
import services.ActivityResultDispatcher;
import services.GameServicesHelper;
import device.ContextTask;
import storage.StoragePaths;
import task.AsyncCallbackTask;
import analytics.EventTracker;
import kotlin.Lazy;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

public class UIActivity
	extends CordovaActivity {
	/**
	 * Set by fetchDeviceId to the advertising id without dashes, or to the id derived from the
	 * Android id when that fails. It stays null until the background callback runs.
	 */
	public String deviceId;

	/**
	 * A single static reference: each onCreate replaces it with a new server, and onDestroy stops
	 * whichever instance is current.
	 */
	public static SimpleWebServer webServer;
	/**
	 * The full start URL built by loadStartPage, kept after it is passed to Cordova.
	 */
	public String loadedUrl;
	private FacebookConnect facebookConnect = new FacebookConnect();
	/**
	 * A lazy Koin lookup. The tracker is resolved at the first getValue, in
	 * processLaunchParameters or onAdImpressionRevenue.
	 */
	private Lazy<AttributionSdk> analyticsTracker = KoinJavaComponent.inject(
		AttributionSdk.class
	);

	/**
	 * Resolved lazily. The same provider is used for every banner show and hide call and for
	 * lifecycle forwarding in onPause and onResume.
	 */
	private Lazy<AdProvider> adsManager = KoinJavaComponent.inject(
		AdProvider.class
	);

	/**
	 * Set by handleSplashAction: true for "show" and false for "hide".
	 */
	public static Boolean splashVisible = false;
	/**
	 * True between onStart and onStop.
	 */
	public static Boolean isActivityStarted = false;
	/**
	 * Answered and cleared by onNewIntent when an intent arrives with a data URI.
	 */
	public static CallbackContext pendingCallback = null;
	/**
	 * Checked before every showBanner call in this class. This class only reads it and never
	 * assigns it.
	 */
	public static boolean bannerEnabled = false;
	public static boolean firstLaunch = false;
	public static boolean purchaseInProgress = false;

	private NotificationPermission permissionHandler;
	private HelpshiftSession helpshiftSession;
	private ContextTask sessionManager;
	private RatingManager ratingManager;
	private LocalNotificationScheduler localNotificationScheduler;
	/**
	 * Parsed once in loadNotificationConfig and handed to the scheduler on every onPause. It stays
	 * null if parsing fails.
	 */
	private JSONObject localNotificationConfig;
	private String defaultNotificationLang;
	private BannerManager bannerManager;
	private OverlayController overlayController;
	private VoiceChatManager voiceChatManager;

	/**
	 * Created in onCreate before setupAppUpdates. The listener is unregistered when an update is
	 * ready, when the info request fails, and in onDestroy.
	 */
	private AppUpdateManager appUpdateManager;
	private InstallStateUpdatedListener installStateListener;
	private AudioManager audioManager;

	/**
	 * Passed to OverlayController as its callback. It shows the banner only when the flag is false
	 * and banners are enabled; true does nothing.
	 */
	private void refreshBanner(boolean hidingDone) {
		if (!hidingDone && UIActivity.bannerEnabled) {
			AdBannerExtKt.showBanner(
				this,
				appView.getView(),
				this.adsManager.getValue(),
				AppConfig.getInstance().getAdBannerId()
			);
		}
	}

	/**
	 * Runs once from onCreate. The asynchronous info request routes success to
	 * onFlexibleUpdateInfo and failure to onFlexibleUpdateFailed, while the install listener is
	 * registered without waiting for that result.
	 */
	private void setupAppUpdates() {
		Task<AppUpdateInfo> appUpdateInfoTask = this.appUpdateManager.getAppUpdateInfo();

		appUpdateInfoTask.addOnSuccessListener((OnSuccessListener<AppUpdateInfo>) this::onFlexibleUpdateInfo);

		appUpdateInfoTask.addOnFailureListener(this::onFlexibleUpdateFailed);

		this.appUpdateManager.registerListener(installStateListener);
	}

	/**
	 * Unregistering first stops later install-state updates from showing the snackbar again. The
	 * action button calls completeFlexibleUpdate.
	 */
	private void showUpdateReadySnackbar() {
		this.appUpdateManager.unregisterListener(installStateListener);

		DialogHelper.INSTANCE.showSnackBar(
			findViewById(android.R.id.content),
			getString(R.string.in_app_update_download_ready),
			getString(R.string.in_app_update_download_restart),
			getResources().getColor(R.color.loading_progress),
			this::completeFlexibleUpdate
		);
	}

	/**
	 * Asks Play Core to install the downloaded update, which restarts the app.
	 */
	private void completeFlexibleUpdate(View view) {
		this.appUpdateManager.completeUpdate();
	}

	/**
	 * Callback for the Facebook deferred app link. A null value leaves everything unchanged. Only
	 * the route and affiliateId query keys are taken, and a missing key keeps the earlier value.
	 */
	private void handleFacebookDeepLink(AppLinkData appLinkData) {

		if (appLinkData != null) {
			AppLog.log(this, "Received DeepLink from Facebook: uri " + appLinkData.getTargetUri(), false);
			String route = appLinkData.getTargetUri()
				.getQueryParameter("route");
			String affiliateId = appLinkData.getTargetUri()
				.getQueryParameter("affiliateId");

			if (route != null) {
				LaunchParameters.Companion.setRoute(route);

			}

			if (affiliateId != null) {
				LaunchParameters.Companion.setAffiliateId(affiliateId);
			}
		}
	}


	/**
	 * Despite its name, this logs out through LogoutBridge, passing the support session and the
	 * Facebook connection. The args are not used.
	 */
	public void runNotificationAction(
		JSONArray args,
		final CallbackContext callbackContext
	) {
		new LogoutBridge(this, callbackContext).logout(
			helpshiftSession,
			facebookConnect
		);
	}

	/**
	 * Opens the system details screen for this package. FLAG_ACTIVITY_NEW_TASK is needed because
	 * the activity is started from the application context, not from an activity.
	 */
	public void openAppSettings() {
		Uri uri = Uri.fromParts(
			"package",
			getApplicationContext().getPackageName(),
			null
		);
		Intent intent = new Intent();
		intent.setAction(
			android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
		);
		intent.setData(uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Goes through startActivityTracked so the intent is reported before it starts.
		startActivityTracked(getApplicationContext(), intent);
	}

	public void runDeviceCommand(JSONArray args, CallbackContext context) {
		new OrientationBridge(this, context, args).applyOrientation();
	}

	/**
	 * The result returns through onRequestPermissionsResult, where request codes 3 and 4 call
	 * sendCallbackSuccess on this same handler.
	 */
	public void runPermissionCommand(JSONArray args, CallbackContext context) {
		permissionHandler.requestPermission(args, context);
	}

	/**
	 * Posted to the UI thread by handleSplashAction("hide"). ratingManager only exists once
	 * onCreate has run.
	 */
	private void hideSplashOverlay() {
		ratingManager.hideSplash(appView);
	}

	/**
	 * Installed as the web view's touch listener by runOverlayCommand. While the overlay is
	 * active, a touch lets the overlay react and restores the banner when banners are enabled.
	 * Returning false lets the web view still receive the touch.
	 */
	private boolean onWebViewTouch(
		final CallbackContext callbackContext,
		View view,
		MotionEvent event
	) {
		if (overlayController.isActive()) {
			overlayController.handleTouch(callbackContext, appView.getView());

				if (UIActivity.bannerEnabled) {
					AdBannerExtKt.showBanner(
						this,
						appView.getView(),
						this.adsManager.getValue(),
						AppConfig.getInstance().getAdBannerId()
					);
				}
		}
		return false;
	}

	/**
	 * Kept in a public field so the same Runnable instance is posted each time.
	 */
	public Runnable exitRunnable = () -> exitApp();

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so the app exits 3000 ms later
	 * on that thread.
	 */
	public void scheduleExitAfterDelay() {
		Handler handler = new Handler();
		handler.postDelayed(exitRunnable, 3000);
	}

	/**
	 * Request codes 1 to 4 match the cases in onRequestPermissionsResult. STORAGE also asks for
	 * the camera. The two notification cases request the same permission with different codes, and
	 * that code reaches PermissionResultHandler and PermissionRequester. CAMERA and any other
	 * value fall to default and only log.
	 */
	public void requestAppPermission(ManifestPermission permission) {
		switch (permission) {
			case STORAGE:
				ActivityCompat.requestPermissions(
					this,
					new String[] {
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA,
					},
					1
				);
				break;

			case VOICE:
				ActivityCompat.requestPermissions(
					this,
					new String[] {
						Manifest.permission.RECORD_AUDIO,
					},
					2
				);
				break;

			case NOTIFICATIONS_DEFAULT:
				ActivityCompat.requestPermissions(
					this,
					new String[] {
						Manifest.permission.POST_NOTIFICATIONS,
					},
					3
				);
				break;

			case NOTIFICATIONS_OPEN_SETTINGS:
				ActivityCompat.requestPermissions(
					this,
					new String[] {
						Manifest.permission.POST_NOTIFICATIONS,
					},
					4
				);
				break;
			default:
				AppLog.log(this, "Unknown permission requested", false);
				break;
		}
	}

	/**
	 * Called only from the fetchDeviceId callback, so the device ids are already cached. Only the
	 * language part of the locale is used; for example, en_US gives "en".
	 */
	private void loadStartPage() {
		String baseUrl = AppPreferences.INSTANCE.getTargetUrl();
		String locale = Locale.getDefault().getLanguage();

		String affiliateId = LaunchParameters.Companion.getAffiliateId();
		String referralId = LaunchParameters.Companion.getReferralId();
		String deviceType = getString(R.string.STORE_PROVIDER);
		String route = LaunchParameters.Companion.getRoute();

		// Java concatenation turns a null parameter into the text "null". For example, base "B",
		// lang "en", affiliate "h", platform "p", referral "r" and route "lobby" give
		// "B/index.html?device=android&lang=en&affiliateId=h&devicePlatform=p&referralId=r/#/lobby".
		this.loadedUrl =
			baseUrl +
			"/index.html?" +
			"device=" +
			"android" +
			"&lang=" +
			locale +
			"&affiliateId=" +
			affiliateId +
			"&devicePlatform=" +
			deviceType +
			"&referralId=" +
			referralId +
			"/#/" +
			route;
		AppLog.log(this, "URL: " + this.loadedUrl, false);

		// Needs the web view that super.init created in startApp.
		super.loadUrl(this.loadedUrl);

		// ratingManager, sessionManager and bannerManager are all created in onCreate before
		// startApp, so they exist here.
		ratingManager.showSplash(appView.getView());
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

		sessionManager.resume();
		// Banner state reports from the web view come back as (hidden, height) pairs to
		// onBannerStateChanged.
		bannerManager.attachListener(
			appView.getView(),
			this::onBannerStateChanged
		);
		// voiceChatManager is null until this line runs, which is why onPause checks it and
		// runVoiceChatCommand may receive null.
		this.voiceChatManager = new VoiceChatManager(this, this, appView);
	}

	/**
	 * super.init creates appView. Any exception from it or from starting the device-id task shows
	 * an alert whose button finishes the activity. Errors inside the later background callback are
	 * not caught here.
	 */
	public void startApp() {
		try {
			super.init();
			fetchDeviceId();
		} catch (Exception e) {
			DialogHelper.showAlert(
				"Oops",
				"Something went wrong! Please try again later",
				"Ok",
				this::finish,
				null,
				null,
				this,
				this.isFinishing()
			);
			e.printStackTrace();
		}
	}

	/**
	 * "show" runs SplashViewsCommand. "hide" runs HideSplashScreenCommand and then posts
	 * hideSplashOverlay to the UI thread. Any other value only logs, and splashVisible keeps its
	 * value.
	 */
	public void handleSplashAction(String state) {
		List<Command> commands = new ArrayList<>();
		switch (state) {
			case "show":
				splashVisible = true;
				commands.add(
					new SplashViewsCommand(
						this,
						this,
						getWindow().getDecorView().getRootView()
					)
				);
				new CommandRunner(commands).run();
				break;
			case "hide":
				splashVisible = false;
				commands.add(
					new HideSplashScreenCommand(
						this,
						getWindow().getDecorView().getRootView()
					)
				);
				new CommandRunner(commands).run();

				runOnUiThread(this::hideSplashOverlay);
				break;
			default:
				AppLog.log(this, "Unknown splash action", false);
				break;
		}
	}

	/**
	 * AsyncCallbackTask hands its result to onResult, and this code treats that result as the
	 * advertising id string.
	 */
	private void fetchDeviceId() {
		new AsyncCallbackTask(getApplicationContext()) {
			@Override
			public void onResult(Object params) {
				String androidID = Settings.Secure.getString(
					UIActivity.this.getContentResolver(),
					Settings.Secure.ANDROID_ID
				);

				// Fallback id derived from the Android id
				UUID uuid = UUID.nameUUIDFromBytes(androidID.getBytes());
				// nameUUIDFromBytes returns the same 36-character UUID for the same Android id, so
				// removing the four dashes always leaves 32 hex characters.
				String mobileId = uuid.toString().replace("-", "");

				try {
					// Use the advertising id without dashes
					String advertId = (String) params;
					// A null or non-String result throws here, and the catch falls back to
					// mobileId. For example, "ab-cd" becomes "abcd".
					deviceId = advertId.replace("-", "");
				} catch (Exception e) {
					AppLog.logError(getApplicationContext(), e, false);
					deviceId = mobileId;
				}

				// Cache values
				AppPreferences appPreferences = AppPreferences.INSTANCE;
				// When the advertising id is missing, the fallback id is stored as the advert id
				// too.
				appPreferences.setAdvertId(deviceId);
				appPreferences.setMobileId(mobileId);

				// Continue loading page
				loadStartPage();
			}
		}.execute();
	}

	/**
	 * Hands the support session to AppStartup.start along with the plugin arguments.
	 */
	public void runHelpshiftCommand(JSONArray args, CallbackContext context) {
		new AppStartup(this, context, args).start(helpshiftSession);
	}

	public void runVoiceChatCommand(JSONArray args, CallbackContext context) {
		// voiceChatManager is still null if the start page has not loaded yet.
		new VoiceChatBridge(this, context, args).executeAction(voiceChatManager);
	}

	/**
	 * The bridge runs first. The banner is then hidden for action "show" and shown, if enabled,
	 * for any other action. A missing action throws JSONException after the bridge has already
	 * run, leaving the banner unchanged, and the touch listener is still installed.
	 */
	public void runOverlayCommand(JSONArray args, final CallbackContext context) {
		new VoiceRecorderBridge(this, context, args).executeAction(
			overlayController,
			appView.getView()
		);

		try {
			String code = args.getJSONObject(0).getString("action"); // Should fail if not present
			if (code.equals("show")) {
				AdBannerExtKt.hideBanner(
					this,
					appView.getView(),
					this.adsManager.getValue(),
					false
				);
			} else {
					if (UIActivity.bannerEnabled) {
						AdBannerExtKt.showBanner(
							this,
							appView.getView(),
							this.adsManager.getValue(),
							AppConfig.getInstance().getAdBannerId()
						);
					}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Each call replaces the previous listener, so touches report to the most recent callback
		// context.
		appView.getView().setOnTouchListener(
			(v, event) -> onWebViewTouch(context, v, event)
		);
	}

	/**
	 * Runs on every resume. An install status of 11 shows the restart snackbar, and an
	 * availability of 3 starts the update flow again with UPDATE_REQUEST_CODE.
	 */
	private void handleAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
		if (appUpdateInfo.installStatus() == 11) {
			showUpdateReadySnackbar();
		}

		if (
			appUpdateInfo.updateAvailability() == 3
		) {
			try {
				appUpdateManager.startUpdateFlowForResult(
					appUpdateInfo,
					0,
					this,
					UPDATE_REQUEST_CODE
				);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Later setters win, so the order here is the precedence: the lower-case query keys override
	 * the camel-case ones, intent extras override the URI, and a non-empty AFFILIATE_ID resource
	 * overrides every other affiliate id. This runs on each onResume, so the values are reapplied every
	 * time the activity comes back.
	 */
	private void processLaunchParameters() {
		// After onNewIntent calls setIntent, this reads the newest intent's URI.
		Uri appLinkData = getIntent().getData();
		// The tracker receives every URI, including null.
		analyticsTracker.getValue().handleDeepLink(this, appLinkData);

		if (appLinkData != null) {
			String forwardTo = appLinkData.getQueryParameter("forwardTo");
			String affiliateId = appLinkData.getQueryParameter("affiliateId");

			String lowerCaseForwardTo = appLinkData.getQueryParameter("forwardto");
			String lowerCaseAffiliateId = appLinkData.getQueryParameter("affiliateid");

			String referralId = appLinkData.getQueryParameter("referralId");
			String data = appLinkData.getQueryParameter("data");
			String route = appLinkData.getQueryParameter("route");
			String promoCode = appLinkData.getQueryParameter("promoCode");
			// A promoCode replaces both forwardTo and data. For example, promoCode=ABC yields forwardTo
			// "redeemPromoCode" and data {"promoCode":"ABC"}, although a "forwardto" query key or
			// extra read later still replaces the forwardTo.
			if (promoCode != null) {
				forwardTo = "redeemPromoCode";
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("promoCode", promoCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				data = jsonObject.toString();
			}

			// Fetched only when the intent carries a URI. The callback runs later and can
			// overwrite the route and affiliateId set below.
			AppLinkData.fetchDeferredAppLinkData(this, this::handleFacebookDeepLink);

			if (forwardTo != null) {
				LaunchParameters.Companion.setForwardTo(forwardTo);
			}

			if (lowerCaseForwardTo != null) {
				LaunchParameters.Companion.setForwardTo(lowerCaseForwardTo);
			}

			if (affiliateId != null) {
				LaunchParameters.Companion.setAffiliateId(affiliateId);
			}

			if (lowerCaseAffiliateId != null) {
				LaunchParameters.Companion.setAffiliateId(lowerCaseAffiliateId);
			}

			if (referralId != null) {
				LaunchParameters.Companion.setReferralId(referralId);
			}

			if (data != null) {
				LaunchParameters.Companion.setData(data);
			}

			if (route != null) {
				LaunchParameters.Companion.setRoute(route);
			}
		}

		// Intent extras are read even when there is no data URI.
		if (this.getIntent().hasExtra("_ddCampaign")) {
			LaunchParameters.Companion.setSource(
				this.getIntent().getStringExtra("_ddCampaign")
			);
		}
		if (this.getIntent().hasExtra("forwardTo")) {
			LaunchParameters.Companion.setForwardTo(
				this.getIntent().getStringExtra("forwardTo")
			);
		}

		if (this.getIntent().hasExtra("forwardto")) {
			LaunchParameters.Companion.setForwardTo(
				this.getIntent().getStringExtra("forwardto")
			);
		}

		if (this.getIntent().hasExtra("affiliateId")) {
			LaunchParameters.Companion.setAffiliateId(
				this.getIntent().getStringExtra("affiliateId")
			);
		}

		if (this.getIntent().hasExtra("affiliateid")) {
			LaunchParameters.Companion.setAffiliateId(
				this.getIntent().getStringExtra("affiliateid")
			);
		}

		if (this.getIntent().hasExtra("data")) {
			LaunchParameters.Companion.setData(
				this.getIntent().getStringExtra("data")
			);
		}

		if (this.getIntent().hasExtra("route")) {
			LaunchParameters.Companion.setRoute(
				this.getIntent().getStringExtra("route")
			);
		}

		// Read from resources on every resume, so a non-empty value always wins.
		String affiliateIdOverride = getResources().getString(R.string.AFFILIATE_ID);
		if (!affiliateIdOverride.isEmpty()) {
			LaunchParameters.Companion.setAffiliateId(affiliateIdOverride);
		}
	}

	/**
	 * Only an event with action 0 and key code 4 notifies the overlay and sends BackButtonPressed
	 * to the page. super then passes the event on to onKeyDown, which consumes KEYCODE_BACK, so
	 * the activity is not closed.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == 0) {
			if (event.getKeyCode() == 4) {
				overlayController.handleBackPress(appView.getView());
				EventDispatcher.dispatch(
					appView,
					WindowEvent.BackButtonPressed,
					null
				);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Used both when starting the update flow and when matching its result in onActivityResult.
	 */
	public static final int UPDATE_REQUEST_CODE = 9001;

	@Override
	protected void onActivityResult(
		int requestCode,
		int resultCode,
		Intent data
	) {
		// Codes 2001 to 2004 go to game services. 2003 and 2004 sign out when the result is 10001,
		// and 2002 signs in when the result is RESULT_OK.
		super.onActivityResult(requestCode, resultCode, data);
		AppLog.log(
			this,
			"requestCode = " +
			requestCode +
			" resultCode = " +
			resultCode,
			false
		);

		switch (requestCode) {
			case 2003:
				if (resultCode == 10001) {
					PlayGames.Companion.getInstance().signOut();
				}
				break;
			case 2004:
				if (resultCode == 10001) {
					PlayGames.Companion.getInstance().signOut();
				}
				break;
			case 2002:
				AppLog.log(this, "GPGS: " + resultCode, false);
				if (resultCode == 10002) {
					AppLog.log(this, "Failed to connect to Google Play Game Services!", false);
				}
				if (resultCode == RESULT_OK) {
					com.fenrivel.base.social.PlayGames.Companion.getInstance().signIn();
				}
				break;
			case 2001:
				GameServicesHelper.instance.handleActivityResult(resultCode, data);
				break;
			// RESULT_OK means the user accepted the flexible update, so a toast reports that the
			// download started. Any other result is only logged.
			case UPDATE_REQUEST_CODE:
				AppLog.log(this, "Flexible update result: " + resultCode, false);
				if (resultCode == Activity.RESULT_OK) {
					Toast.makeText(
						this,
						getString(R.string.in_app_update_started_downloading),
						Toast.LENGTH_LONG
					).show();
				} else {
					AppLog.log(this, getString(R.string.in_app_update_cancelled), false);
				}
				break;
			default:
				// Every unmatched request code is offered to both Facebook and
				// ActivityResultDispatcher.
				facebookConnect.onActivityResult(requestCode, resultCode, data);
				ActivityResultDispatcher.instance.dispatchResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// bannerManager.visible holds the hidden flag last given to onBannerStateChanged, so the
		// banner is re-shown only when that last report was not hidden. With banners disabled, the
		// layout is reset to height 0 at the top.
		if (UIActivity.bannerEnabled) {

			if (!bannerManager.visible) {
				AdBannerExtKt.showBanner(
					this,
					appView.getView(),
					this.adsManager.getValue(),
					AppConfig.getInstance().getAdBannerId()
				);
			}
		} else {
			ratingManager.adjustLayout(
				appView.getView(),
				0,
				Gravity.TOP
			);
		}

		OverlayController overlayController = this.overlayController;
		if (overlayController != null) {
			overlayController.onConfigChanged(appView.getView());
		}
	}

	/**
	 * Order matters: the splash is shown first, and the server is started before the page loads.
	 * bannerManager must exist before RatingManager, which takes it, and ratingManager before
	 * OverlayController. Every helper and the notification config are ready before startApp begins
	 * the page-load path.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EventTracker.logEvent("WebScreen", null);

		splashVisible = true;
		handleSplashAction("show");

		try {
			StoragePaths paths = new StoragePaths(this);
			int port = AppPreferences.INSTANCE.getPort();
			webServer =
				new SimpleWebServer(
					"127.0.0.1",
					port,
					new File(paths.getWebRoot()),
					false
				);
			if (!webServer.isAlive()) {
				webServer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Lazy<AdProvider> adsManager = this.adsManager;
		// Each ad impression is passed to onAdImpressionRevenue.
		adsManager.getValue().setListener(this::onAdImpressionRevenue);

		permissionHandler = new NotificationPermission(this);
		com.fenrivel.base.social.PlayGames.Companion.getInstance().initialize(getApplicationContext(), this);
		com.fenrivel.base.social.PlayGames.Companion.getInstance().signIn();
		GameServicesHelper.instance.setActivity(this);
		GameServicesHelper.instance.connect();

		this.appUpdateManager = AppUpdateManagerFactory.create(this);
		// Stored in a field so the same listener object can be registered and later unregistered.
		this.installStateListener = this::onInstallStateChanged;

		setupAppUpdates();

		this.bannerManager = new BannerManager(this);
		localNotificationScheduler = new LocalNotificationScheduler(this);

		sessionManager = new ContextTask(this);
		sessionManager.setup();
		sessionManager.resume();

		ratingManager = new RatingManager(this, bannerManager);

		facebookConnect.initialize(this, this);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		// Forwards support-session events to the page as window events. Unread counts are sent as
		// {"count": n}.
		helpshiftSession = new HelpshiftSession(
			new HelpshiftListener() {
				@Override
				public void onSessionBegun() {
					EventDispatcher.dispatch(
						appView,
						WindowEvent.HelpshiftSupportSessionHasBegun,
						null
					);
				}

				@Override
				public void onUnreadMessages(int count) {
					try {
						JSONObject data = new JSONObject();
						data.put("count", count);
						EventDispatcher.dispatch(
							appView,
							WindowEvent.HelpshiftSupportUnreadMessages,
							data
						);
					} catch (Exception e) {
						AppLog.logError(
							getApplicationContext(),
							e,
							false
						);
					}
				}

				@Override
				public void onConversationStarted() {
					AppPreferences appPreferences = AppPreferences.INSTANCE;
					// The daily limit compares the count read before the increment. With
					// DAILY_CONVERSATIONS 3, starts one to three store 1, 2 and 3. The fourth
					// start reads 3, which meets the limit, so the date is set to tomorrow and the
					// count is reset to 0.
					int conversations = appPreferences.getHelpshiftConversations();
					appPreferences.setHelpshiftConversations(conversations + 1);

					int allowedConversations = getResources()
						.getInteger(R.integer.DAILY_CONVERSATIONS);
					if (conversations >= allowedConversations) {
						long tomorrowTime = DateTimeUtils.getTomorrowMillis();
						appPreferences.setHelpshiftConversationsDate(tomorrowTime);
						appPreferences.setHelpshiftConversations(0);
					}
				}
			}
		);

		// refreshBanner lets the overlay restore the banner when it closes.
		overlayController =
		new OverlayController(this, ratingManager, this::refreshBanner);

		Store.Companion.getSharedInstance().initialize(
			this,
			getApplicationContext()
		);

		// Must run before startApp, since onPause passes the result to the scheduler.
		loadNotificationConfig();
		startApp();
	}

	/**
	 * finish is followed by System.exit(0), which ends the process at once.
	 */
	private void exitApp() {
		this.finish();
		System.exit(0);
	}


	@Override
	public void onDestroy() {
		// The three steps share one try block, so an exception in one step skips the ones after
		// it.
		super.onDestroy();
		try {
			webServer.stop();
			appUpdateManager.unregisterListener(installStateListener);
			com.fenrivel.base.social.PlayGames.Companion.getInstance().signOut();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Consuming the volume keys replaces the system handling: music and voice-call volume change
	 * together, but only music shows the volume UI.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			audioManager.adjustStreamVolume(
				AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_RAISE,
				AudioManager.FLAG_SHOW_UI
			);
			audioManager.adjustStreamVolume(
				AudioManager.STREAM_VOICE_CALL,
				AudioManager.ADJUST_RAISE,
				0
			);

			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audioManager.adjustStreamVolume(
				AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_LOWER,
				AudioManager.FLAG_SHOW_UI
			);
			audioManager.adjustStreamVolume(
				AudioManager.STREAM_VOICE_CALL,
				AudioManager.ADJUST_LOWER,
				0
			);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the next onResume read this intent in processLaunchParameters.
		setIntent(intent);
		// The pending callback answers at most one intent with data. It is cleared even when neither
		// "code" nor "error" is present, and if both are present it receives two results.
		if (pendingCallback != null && intent.getData() != null) {
			if (intent.getData().getQueryParameter("code") != null) {
				// Gson serialises the result object and org.json re-parses it, because
				// CallbackContext.success takes a JSONObject.
				Gson gson = new Gson();
				String string = gson.toJson(
					new PromoCodeResult(
						intent.getData().getQueryParameter("code")
					)
				);
				try {
					pendingCallback.success(new JSONObject(string));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (intent.getData().getQueryParameter("error") != null) {
				Gson gson = new Gson();
				String string = gson.toJson(
					new ErrorResult(
						intent.getData().getQueryParameter("error")
					)
				);
				try {
					pendingCallback.success(new JSONObject(string));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			pendingCallback = null;
		}
	}

	/**
	 * Maps the provider's keys to analytics keys: adNetwork to ad_source, adUnit to ad_format,
	 * instanceName to ad_unit_name, and revenue to value. A missing revenue gives 0.0 from
	 * Bundle.getDouble. The version code and currency are fixed values.
	 */
	private void onAdImpressionRevenue(Bundle impressionData) {
		analyticsTracker.getValue().trackImpression(this, impressionData);

		Bundle params = new Bundle();
		params.putInt("version_code", 21154);
		params.putString("currency", "USD");

		if (impressionData.getString("adNetwork") != null) {
			params.putString("ad_source", impressionData.getString("adNetwork"));
		}

		if (impressionData.getString("adUnit") != null) {
			params.putString("ad_format", impressionData.getString("adUnit"));
		}

		if (impressionData.getString("instanceName") != null) {
			params.putString("ad_unit_name", impressionData.getString("instanceName"));
		}

		params.putDouble("value", impressionData.getDouble("revenue"));
		EventTracker.logEvent("custom_ad_impression", params);
	}

	@Override
	protected void onPause() {
		super.onPause();
		adsManager.getValue().onPause(this);
		// Notifications are scheduled on each pause and cancelled again in onResume.
		localNotificationScheduler.scheduleNotifications(
			localNotificationConfig,
			defaultNotificationLang
		);
		bannerManager.pause();
		if (this.voiceChatManager != null) {
			this.voiceChatManager.handlePause();
		}
		overlayController.onPause();
	}

	/**
	 * PermissionResultHandler sees every result first. Only grantResults[0] decides each case, so
	 * for code 1 only the first permission requested counts. An empty array, as when the request
	 * is cancelled, counts as denied.
	 */
	@Override
	public void onRequestPermissionsResult(
		int requestCode,
		@NonNull String[] permissions,
		@NonNull int[] grantResults
	) {
		super.onRequestPermissionsResult(
			requestCode,
			permissions,
			grantResults
		);

		PermissionResultHandler.handle(
			this,
			requestCode,
			permissions,
			grantResults
		);

		switch (requestCode) {
			case 1:
				if (
					grantResults.length > 0 &&
					grantResults[0] == PackageManager.PERMISSION_GRANTED
				) {
					AppLog.log(
						this,
						"Permission granted: " + requestCode,
						false
					);
				} else {
					AppLog.log(
						this,
						"Permission not granted: " + requestCode,
						false
					);
					PermissionRequester.INSTANCE.requestAgain(
						requestCode,
						this,
						this
					);
				}
				break;

			case 2:
				if (
					grantResults.length > 0 &&
					grantResults[0] == PackageManager.PERMISSION_GRANTED
				) {
					AppLog.log(
						this,
						"Permission granted: " + requestCode,
						false
					);

					// Code 2 sets the overlay's pending flag to true on both branches; only the
					// granted branch notifies the overlay first.
					overlayController.onPermissionGranted(appView.getView());

					overlayController.setPermissionPending(true);
				} else {
					PermissionRequester.INSTANCE.requestAgain(
						requestCode,
						this,
						this
					);
					overlayController.setPermissionPending(true);
				}
				break;

			case 3:
			case 4:
				if (
					grantResults.length > 0 &&
					grantResults[0] == PackageManager.PERMISSION_GRANTED
				) {
					AppLog.log(
						this,
						"Permission granted: " + requestCode,
						false
					);
					permissionHandler.sendCallbackSuccess();
				} else {
					AppLog.log(
						this,
						"Permission not granted: " + requestCode,
						false
					);
					PermissionRequester.INSTANCE.requestAgain(
						requestCode,
						this,
						this
					);
				}
				break;

			default:
				AppLog.log(this, "Unknown request code", false);
		}
	}

	/**
	 * Only JSONException and the reader's IOException are caught. A Gson parse error propagates out
	 * of onCreate. The reader is closed either way.
	 */
	private void loadNotificationConfig() {
		defaultNotificationLang = getResources()
			.getString(R.string.DEFAULT_LOCAL_NOTIFICATION_LANG);
		try (
			InputStream is = getResources()
				.openRawResource(R.raw.local_notification);
			BufferedReader br = new BufferedReader(
				new InputStreamReader(is)
			)
		) {
			// Gson reads the raw resource, and the result is re-parsed into an org.json
			// JSONObject, the type that LocalNotificationScheduler receives.
			JsonElement json = (com.google.gson.JsonObject) new Gson().fromJson(
				br,
				com.google.gson.JsonObject.class
			);
			localNotificationConfig = new JSONObject(json.toString());
		} catch (JSONException | IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registered in setupAppUpdates. Status 11 shows the snackbar, which unregisters this
	 * listener.
	 */
	private void onInstallStateChanged(InstallState state) {
		if (state.installStatus() == 11) {
			showUpdateReadySnackbar();
		}
	}

	/**
	 * Starts the update flow only when availability is 2 and update type 0 is allowed; otherwise
	 * nothing happens. The result arrives in onActivityResult under UPDATE_REQUEST_CODE.
	 */
	private void onFlexibleUpdateInfo(AppUpdateInfo appUpdateInfo) {
		boolean canUpdateFlexible =
			appUpdateInfo.updateAvailability() == 2 &&
			appUpdateInfo.isUpdateTypeAllowed(0);

		if (canUpdateFlexible) {
			AppLog.log(
				this,
				"Flexible update is available with version: " +
				appUpdateInfo.availableVersionCode(),
				false
			);

			try {
				appUpdateManager.startUpdateFlowForResult(
					appUpdateInfo,
					0,
					this,
					UPDATE_REQUEST_CODE
				);
			} catch (IntentSender.SendIntentException e) {
				AppLog.logException(this, e, false);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unregistering means no install update can show the snackbar after the info request has
	 * failed.
	 */
	private void onFlexibleUpdateFailed(Exception e) {
		AppLog.log(
			this,
			"Flexible update is failed: " + e.getMessage(),
			false
		);
		appUpdateManager.unregisterListener(installStateListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs before anything else so that launch parameters reflect the current intent.
		processLaunchParameters();
		localNotificationScheduler.cancelScheduled();
		helpshiftSession.resume();

		this.adsManager.getValue().onResume(this);

		// Checked on every resume so that a finished download or an interrupted update is picked
		// up through handleAppUpdateInfo.
		Task<AppUpdateInfo> appUpdateInfoTask =
			appUpdateManager.getAppUpdateInfo();

		appUpdateInfoTask.addOnSuccessListener((OnSuccessListener<AppUpdateInfo>) this::handleAppUpdateInfo);
	}

	/**
	 * When hidden, the height is stored and the banner hidden. Otherwise the stored height is
	 * reset to 0 and the banner shown if enabled, or sessionManager stopped. Either way the
	 * reported height reaches adjustLayout; for example, (true, 50) stores 50 and passes 50 with
	 * Gravity.TOP.
	 */
	private void onBannerStateChanged(boolean hidden, int height) {
		bannerManager.visible = hidden;
		if (hidden) {
			bannerManager.height = height;
			AdBannerExtKt.hideBanner(
				this,
				appView.getView(),
				this.adsManager.getValue(),
				false
			);
		} else {
			bannerManager.height = 0;
				if (UIActivity.bannerEnabled) {
					AdBannerExtKt.showBanner(
						this,
						appView.getView(),
						this.adsManager.getValue(),
						AppConfig.getInstance().getAdBannerId()
					);
				} else {
					sessionManager.stop();
				}
		}
		ratingManager.adjustLayout(
			appView.getView(),
			height,
			Gravity.TOP
		);
	}

	@Override
	protected void onStart() {
		super.onStart();
		isActivityStarted = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isActivityStarted = false;
	}

	public void runFacebookCommand(
		JSONArray args,
		CallbackContext callbackContext
	) {
		// Facebook actions and their arguments go straight to FacebookConnect.
		facebookConnect.execute(args, callbackContext);
	}

	public void runExternalCommand(String action) {
		// Only the action string reaches GameCenterBridge; no callback is involved.
		new GameCenterBridge().openGameCenter(this, action);
	}

	public void runSupportCommand(
		JSONArray args,
		CallbackContext callbackContext
	) {
		new HelpshiftBridge(
			this,
			callbackContext,
			args
		).executeAction(helpshiftSession);
	}

	/**
	 * Unlike requestAppPermission, this handles CAMERA. Both notification cases check
	 * POST_NOTIFICATIONS, and any other value returns false.
	 */
	public boolean hasPermission(ManifestPermission permission) {
		switch (permission) {
			case VOICE:
				return (
					ContextCompat.checkSelfPermission(
						this,
						Manifest.permission.RECORD_AUDIO
					) ==
					PackageManager.PERMISSION_GRANTED
				);
			case CAMERA:
				return (
					ContextCompat.checkSelfPermission(
						this,
						Manifest.permission.CAMERA
					) ==
					PackageManager.PERMISSION_GRANTED
				);
			case STORAGE:
				return (
					ContextCompat.checkSelfPermission(
						this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE
					) ==
					PackageManager.PERMISSION_GRANTED
				);
			case NOTIFICATIONS_DEFAULT:
			case NOTIFICATIONS_OPEN_SETTINGS:
				return (
					ContextCompat.checkSelfPermission(
						this,
						Manifest.permission.POST_NOTIFICATIONS
					) ==
					PackageManager.PERMISSION_GRANTED
				);
			default:
				return false;
		}
	}

	// Starts an activity after reporting the intent to the SafeDK brand safety tracker
	public static void startActivityTracked(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		// The call is logged before this check, so a null intent is logged and then ignored
		// without an error.
		if (intent == null) {
			return;
		}
		BrandSafetyUtils.detectAdClick(intent, "org.apache.cordova");
		context.startActivity(intent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch is reported before normal dispatch, and the result of super is returned
		// unchanged.
		DetectTouchUtils.activityOnTouch(
			"org.apache.cordova",
			ev
		);
		return super.dispatchTouchEvent(ev);
	}
}

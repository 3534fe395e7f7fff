/*
 * Cordova calls execute for every page call to a registered service; it picks a closure by the
 * pair of serviceName and action and hands it to the UI thread, so execute returns before any
 * handler runs. Each closure gets the activity cast to UIActivity, and the store routes also use
 * the shared Store instance. Handlers answer through the same callbackContext, so the page hears
 * back when they finish, not when execute returns.
 */
package com.fenrivel.base.bridge

import app.startup.AppInfoBridge
import app.startup.AttributionBridge
import app.startup.InviteBridge
import app.startup.RateBridge
import app.startup.RegisterBridge
import app.startup.TwitterBridge
import com.fenrivel.base.activities.UIActivity
import com.fenrivel.base.messages.ads.AdsMessage
import com.fenrivel.base.store.InAppProduct
import com.fenrivel.base.store.Store
import com.fenrivel.base.store.messages.StoreActions
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray

/**
 * The page's calls into native code: config.xml registers this plugin under each service name,
 * and each (service, action) goes to its handler on the UI thread with args and the callback as
 * they came. A handler without a callback of its own answers success once it ran; the bridges that act on construction are only constructed. Any other
 * action is refused as invalid.
 */
class NativeBridge : CordovaPlugin() {
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        // The hosting activity must be a UIActivity; any other activity makes this cast throw
        // before routing.
        val screen = cordova.activity as UIActivity
        val store = Store.sharedInstance
        // Pairs compare by value, so a branch matches only when both service and action match,
        // e.g. ("Store", StoreActions.BUY.value).
        val route: () -> Unit = when (serviceName to action) {
            "Splash" to "show", "Splash" to "hide" -> { { screen.handleSplashAction(action); callbackContext.success() } }
            "Permission" to "requestPermission" -> { { screen.runPermissionCommand(args, callbackContext) } }
            "Permission" to "openAppSettings" -> { { screen.openAppSettings(); callbackContext.success() } }
            "Orientation" to "applyOrientation" -> { { screen.runDeviceCommand(args, callbackContext) } }
            "AppStartup" to "start" -> { { screen.runHelpshiftCommand(args, callbackContext) } }
            "Logout" to "logout" -> { { screen.runNotificationAction(args, callbackContext) } }
            "Helpshift" to "executeAction" -> { { screen.runSupportCommand(args, callbackContext) } }
            "VoiceChat" to "executeAction" -> { { screen.runVoiceChatCommand(args, callbackContext) } }
            "VoiceRecorder" to "executeAction" -> { { screen.runOverlayCommand(args, callbackContext) } }
            "Facebook" to "execute" -> { { screen.runFacebookCommand(args, callbackContext) } }
            "GameCenter" to "openGameCenter" -> { { screen.runExternalCommand(args.getString(0)); callbackContext.success() } }
            "Ads" to "execute" -> { { AdsMessage().execute(callbackContext, args, screen, webView.view) } }
            "AppInfo" to "sendAppInfo" -> { { AppInfoBridge(callbackContext).sendAppInfo() } }
            "Attribution" to "trackEvent" -> { { AttributionBridge(screen, args); callbackContext.success() } }
            "Invite" to "sendInvite" -> { { InviteBridge(screen, screen, callbackContext, args) } }
            "Rate" to "requestReview" -> { { RateBridge(screen, screen, callbackContext, args).requestReview() } }
            "Register" to "register" -> { { RegisterBridge(screen, callbackContext, args) } }
            "Twitter" to "execute" -> { { TwitterBridge(screen, screen, callbackContext, args) } }
            "Store" to StoreActions.GET.value -> { {
                // args[0] must be a JSON array of products; Gson turns it into InAppProduct
                // objects, and a missing or malformed array throws inside the closure on the UI
                // thread.
                store.get(Gson().fromJson(args.getJSONArray(0).toString(), Array<InAppProduct>::class.java).toList(), callbackContext)
            } }
            "Store" to StoreActions.BUY.value -> { {
                val buy = args.getJSONObject(0)
                // isNull is true for an absent key or a JSON null, so {"group": null} and a
                // missing group both give null.
                fun text(name: String) = if (buy.isNull(name)) null else buy.getString(name)
                // The first five fields are required, and getString throws when one is missing;
                // exchangeData is optional and becomes a Gson JsonObject, or null when absent.
                store.processBuyInAppProduct(buy.getString("storeId"), buy.getString("type"), buy.getString("itemId"),
                    buy.getString("productId"), buy.getString("receiverId"),
                    buy.optJSONObject("exchangeData")?.let { Gson().fromJson(it.toString(), JsonObject::class.java) },
                    text("group"), text("previousGroup"), text("strategy"), callbackContext)
            } }
            "Store" to StoreActions.FINISH_TRANSACTIONS.value -> { { store.finishedTransactions(callbackContext) } }
            "Store" to StoreActions.GET_ACTIVE_SUBSCRIPTIONS.value -> { { store.getActiveSubscriptions(callbackContext) } }
            else -> return false
        }
        // The closure runs later on the UI thread, so its failures never reach execute's return
        // value.
        screen.runOnUiThread(route)
        // True tells Cordova the action was accepted, even though the handler has not run yet.
        return true
    }
}

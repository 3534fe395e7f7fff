/*
 * Signs the user out of game services, the activity result dispatcher, Facebook and Helpshift in a
 * single call, and cancels the local notification with id 100.
 */
package app.startup;

import android.app.Activity;

import com.fenrivel.base.social.FacebookConnect;
import com.fenrivel.utils.notifications.LocalNotificationScheduler;

import org.apache.cordova.CallbackContext;

import services.ActivityResultDispatcher;
import services.GameServicesHelper;
import helpshift.HelpshiftSession;

/**
 * Signs out of all connected services and cancels the scheduled notification.
 */
public class LogoutBridge {
    private final String tag = "LogoutMessage";
    private Activity activity;
    private CallbackContext callback;

    public LogoutBridge(Activity activity, CallbackContext callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void logout(final HelpshiftSession helpshift, FacebookConnect fb) {
        // No try block wraps these calls, so an exception in one skips every call after it.
        GameServicesHelper.instance.signOut();
        ActivityResultDispatcher.instance.logout();

        // A new LocalNotificationScheduler is built on the activity only to cancel the
        // notification with id 100.
        new LocalNotificationScheduler(activity).cancel(100);
        fb.logout();

        helpshift.logout();
    }
}

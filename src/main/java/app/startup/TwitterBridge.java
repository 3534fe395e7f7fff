/*
 * Dispatches a bridge message whose one supported action, "login", hands the activity and Cordova
 * callback to the shared ActivityResultDispatcher. The constructor runs execute immediately. Other
 * actions and parse failures are answered with callback.error.
 */
package app.startup;

import android.app.Activity;
import android.content.Context;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

import services.ActivityResultDispatcher;

/**
 * Connects to a Twitter account.
 */
public class TwitterBridge {
    private final String tag = "TwitterMessage";
    private Context context;
    private Activity activity;
    private CallbackContext callback;
    private JSONArray args;

    public TwitterBridge(Context context, Activity activity, CallbackContext callback, JSONArray arg) {
        this.context = context;
        this.activity = activity;
        this.callback = callback;
        this.args = arg;

        execute();
    }

    private void execute() {
        final ActivityResultDispatcher dispatcher = ActivityResultDispatcher.instance;

        try {
            final String payload = args.getJSONObject(0).getString("action");
            switch (payload) {
                case "login":
                    // The dispatcher receives the callback, so the login result is delivered
                    // through it; this method sends nothing on login.
                    dispatcher.login(activity, callback);
                    break;
                default:
                    callback.error("Unknown action received");
                    break;
            }
        }
        catch (Exception e) {
            callback.error(e.getLocalizedMessage());
        }
    }
}

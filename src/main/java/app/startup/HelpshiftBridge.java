/*
 * Turns a bridge message into a Helpshift call. HelpshiftBridgeMessage parses the stored argument
 * array into an action, and executeAction routes that action to the HelpshiftSession passed in.
 * The FAQ and conversation screens open on the activity captured at construction.
 */
package app.startup;

import android.app.Activity;

import com.fenrivel.base.support.HelpshiftBridgeAction;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

import app.support.HelpshiftBridgeMessage;
import helpshift.HelpshiftSession;

/**
 * Executes Helpshift functions when triggered by our bridge system.
 */
public class HelpshiftBridge {
    private final String tag = "HelpshiftMessage";
    private Activity activity;
    private CallbackContext callback;
    private JSONArray args;

    public HelpshiftBridge(Activity activity, CallbackContext callback, JSONArray arg) {
        this.activity = activity;
        this.callback = callback;
        this.args = arg;
    }

    /**
     * Executes the received action; unknown actions are ignored.
     */
    public void executeAction(final HelpshiftSession helpshift) {
        // The message is parsed again on every executeAction call, from the args captured at
        // construction.
        final HelpshiftBridgeAction action = new HelpshiftBridgeMessage(args).payload.action;

        if (action != null) {
            switch (action) {
                case ShowFAQs:
                    helpshift.showFAQs(activity);
                    break;
                case ShowConversation:
                    helpshift.showConversation(activity);
                    break;
                case GetUnreadMessagesCount:
                    // Only asks for the count; this method sends nothing back through callback.
                    helpshift.requestUnreadMessagesCount();
                    break;
            }
        }
    }
}

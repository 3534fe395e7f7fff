/*
 * Routes a voice chat command named by args[0].action to the VoiceChatManager passed to
 * executeAction, using the string field args[0].args as its argument. Commands that need args are
 * skipped when it is absent, and unknown actions are ignored. Only exceptions produce a
 * callback.error reply.
 */
package app.startup;

import android.app.Activity;

import com.fenrivel.base.activities.UIActivity;
import com.fenrivel.base.voice.chat.VoiceChatManager;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

/**
 * Executes bridge actions to communicate with system voice chat using {@link VoiceChatManager}.
 */
public class VoiceChatBridge {
    private final String tag = "VoiceChatMessage";
    private Activity activity;
    private CallbackContext callback;
    private JSONArray args;

    public VoiceChatBridge(Activity activity, CallbackContext callback, JSONArray arg) {
        this.activity = activity;
        this.callback = callback;
        this.args = arg;
    }

    public void executeAction(final VoiceChatManager voiceChatManager) {
        try {
            final String payload = args.getJSONObject(0).getString("action");

            switch (payload) {
                case "join":
                    if (args.getJSONObject(0).has("args")) {
                        // Joining also requires UIActivity.isActivityStarted; before that flag is
                        // set the join request is dropped silently.
                        if (UIActivity.isActivityStarted) {
                            voiceChatManager.join(args.getJSONObject(0).getString("args"));
                        }
                    }
                    break;
                case "leave":
                    // leave takes no argument and runs even when args is absent.
                    voiceChatManager.leave();
                    break;
                case "mute":
                    if (args.getJSONObject(0).has("args")) {
                        voiceChatManager.mute(args.getJSONObject(0).getString("args"));
                    }
                    break;
                case "kick":
                    if (args.getJSONObject(0).has("args")) {
                        voiceChatManager.kick(args.getJSONObject(0).getString("args"));
                    }
                    break;
                case "toggleMic":
                    if (args.getJSONObject(0).has("args")) {
                        voiceChatManager.toggleMic(args.getJSONObject(0).getString("args"));
                    }
                    break;
                case "toggleSound":
                    if (args.getJSONObject(0).has("args")) {
                        voiceChatManager.toggleSound(args.getJSONObject(0).getString("args"));
                    }
                    break;
            }
        } catch (Exception e) {
            // Exceptions, e.g. a missing action key, are the only case that sends anything through
            // callback here.
            callback.error(e.getLocalizedMessage());
        }
    }
}

/*
 * Shows or hides the voice recorder overlay through an OverlayController, after setting the
 * controller's voice type from the optional "type" field. The optional "type" and
 * "durationLimitSeconds" fields are read from args[0]. The limit is passed in seconds and also
 * converted to milliseconds.
 */
package app.startup;

import android.app.Activity;
import android.view.View;

import com.fenrivel.base.voice.recorder.enums.EVoiceTypes;

import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

import logging.AppLog;
import overlay.OverlayController;

/**
 * Executes bridge actions to communicate with system voice recorder.
 */
public class VoiceRecorderBridge {
    private Activity activity;
    private CallbackContext callback;
    private JSONArray args;

    public VoiceRecorderBridge(Activity activity, CallbackContext callback, JSONArray arg) {
        this.activity = activity;
        this.callback = callback;
        this.args = arg;
    }

    public void executeAction(final OverlayController controller, final View mainView) {
        try {
            final String action = args.getJSONObject(0).getString("action");
            AppLog.logMessage(activity, "VoiceRecorderMessage -> " + action, false);

            // Defaults when a field is absent: an empty type, which leaves voiceType as it was,
            // and a limit of 0 seconds.
            String typeTemp = "";
            long durationLimitSecondsTemp = 0;

            if (args.getJSONObject(0).has("type")) {
                typeTemp = args.getJSONObject(0).getString("type");
            }

            if (args.getJSONObject(0).has("durationLimitSeconds")) {
                durationLimitSecondsTemp = args.getJSONObject(0).getLong("durationLimitSeconds");
            }

            final String type = typeTemp;
            final long durationLimitSeconds = durationLimitSecondsTemp;
            // Example: durationLimitSeconds 30 gives 30000 ms, and show receives both the seconds
            // and the millisecond value.
            final long durationLimitMillis = TimeUnit.SECONDS.toMillis(durationLimitSeconds);

            // The type is applied before the action switch, so it also changes voiceType on a
            // "hide" message; "auto" maps to InGame and "manual" to InChat.
            switch (type) {
                case "auto":
                    controller.voiceType = EVoiceTypes.InGame;
                    break;
                case "manual":
                    controller.voiceType = EVoiceTypes.InChat;
                    break;
            }

            // Any other action is only logged above and then does nothing; neither branch replies
            // here, since show and hide receive the callback themselves.
            switch (action) {
                case "show":
                    controller.show(durationLimitSeconds, durationLimitMillis, callback, mainView);
                    break;
                case "hide":
                    controller.hide(callback, mainView);
                    break;
            }
        } catch (Exception e) {
            callback.error(e.getLocalizedMessage());
        }
    }
}

/*
 * Sets the activity's requested screen orientation from a bridge message. OrientationBridgeMessage
 * parses the stored args, and also receives the callback, to produce an action. PORTRAIT and
 * LANDSCAPE select the sensor-driven variants, and ALL leaves orientation unspecified. DEFAULT
 * reads the DEFAULT_ORIENTATION string resource to pick one of those same three.
 */
package app.startup;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.fenrivel.utils.device.orientation.OrientationBridgeAction;
import com.zariba.vipklaverjas.R;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

import app.orientation.OrientationBridgeMessage;

/**
 * Applies different orientations for the activity.
 */
public class OrientationBridge {
    private final String tag = "OrientationMessage";
    private Activity activity;
    private CallbackContext callback;
    private JSONArray args;


    public OrientationBridge(Activity activity, CallbackContext callback, JSONArray arg) {
        this.callback = callback;
        this.activity = activity;
        this.args = arg;
    }

    public void applyOrientation() {
        // A null action, or an enum value not listed below, leaves the current orientation
        // unchanged.
        final OrientationBridgeAction action = new OrientationBridgeMessage(args, callback).payload.action;

        if (action != null) {
            switch (action) {
                case PORTRAIT:
                    // The sensor variants still follow the device sensor, so portrait allows both
                    // upright and upside-down, and landscape allows either side.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
                case LANDSCAPE:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
                case ALL:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;
                case DEFAULT:
                    // The resource must be exactly "portrait" or "landscape"; the match is
                    // case-sensitive, so e.g. "Portrait" falls through to
                    // SCREEN_ORIENTATION_UNSPECIFIED.
                    String defaultOrientation = activity.getString(R.string.DEFAULT_ORIENTATION);

                    switch (defaultOrientation) {
                        case "portrait":
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            break;
                        case "landscape":
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            break;
                        default:
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            break;
                    }
                    break;
            }
        }
    }
}

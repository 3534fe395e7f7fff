/*
 * Shares an invite text through ShareHelper as soon as the object is constructed, using the first
 * argument's "text" and "scheme" when they are present.
 */
package app.startup;

import android.app.Activity;
import android.content.Context;

import com.zariba.vipklaverjas.R;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

import logging.AppLog;
import app.social.ShareHelper;
import app.user.UserManager;

/**
 * Shares an invite text with an optional app link scheme.
 */
public class InviteBridge {
    private Context context;
    private Activity activity;
    private CallbackContext callback;
    private JSONArray args;

    public InviteBridge(Context context, Activity activity, CallbackContext callback, JSONArray arg) {
        this.context = context;
        this.activity = activity;
        this.callback = callback;
        this.args = arg;

        sendInvite();
    }

    private void sendInvite() {
        // The fallback text is the localized invite string formatted with the current user's
        // profile id. It is built before args is read, so it is used whenever "text" is missing or
        // unreadable.
        String text = String.format(activity.getResources().getString(R.string.native_invite_text), UserManager.INSTANCE.getCurrentUserData().getUserProfile().getId());

        try {
            text = args.getJSONObject(0).getString("text");
        } catch (Exception e) {
            AppLog.logException(context, e, false);
        }

        try {
            // If "scheme" is missing, getString throws and the catch shares again with a null
            // scheme.
            ShareHelper.share(text, args.getJSONObject(0).getString("scheme"), activity);
        } catch (Exception e) {
            AppLog.logException(context, e, false);
            ShareHelper.share(text, null, activity);
        }
    }
}

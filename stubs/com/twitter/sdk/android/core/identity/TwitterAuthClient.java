/*
 * Stand-in for Twitter Kit's sign-in client (the sign-in service is not rebuilt here): there is no
 * Twitter app or web sign-in to open, so authorize reports the failure to its callback.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private Callback<TwitterSession> pending;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        activity.runOnUiThread(() -> onActivityResult(140, Activity.RESULT_CANCELED, null));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> callback = pending;
        if (callback == null || requestCode != 140) return;
        pending = null;
        callback.failure(new TwitterException("Twitter sign-in is not available"));
    }
}

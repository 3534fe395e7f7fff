/*
 * Starts the Play in-app review flow and reports success to the web side at once. requestReview
 * asks the ReviewManager for a ReviewInfo. When that task completes, requestReviewFlow either
 * launches the review flow on the stored activity or, if the request failed, opens the store
 * listing. Store intents go through startActivityLogged, which logs the call and skips a null
 * intent.
 */
package app.startup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.safedk.android.utils.Logger;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

/**
 * Shows the in-app review flow, falling back to the store page.
 */
public class RateBridge {
    private final String tag = "RateMessage";
    private Activity activity;
    private Context context;
    private CallbackContext callback;
    private JSONArray args;

    public RateBridge(Activity activity, Context context, CallbackContext callback, JSONArray arg) {
        this.activity = activity;
        this.context = context;
        this.callback = callback;
        this.args = arg;
    }

    /**
     * Runs as the completion listener of requestReviewFlow; a failed request opens the store page
     * instead of showing the review dialog.
     */
    private void requestReviewFlow(final ReviewManager manager, final Task<ReviewInfo> request) {
        if (request.isSuccessful()) {
            ReviewInfo reviewInfo = request.getResult();
            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener(task -> onReviewComplete(task));
        } else {
            openStore();
        }
    }

    /**
     * Completion of the review flow triggers nothing further.
     */
    private static void onReviewComplete(Task<Void> task) {
    }

    private void openStore() {
        try {
            // The market URI needs an installed app that handles it; without one
            // ActivityNotFoundException is thrown and the web store URL is opened instead.
            startActivityLogged(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zariba.vipklaverjas")));
        } catch (ActivityNotFoundException anfe) {
            startActivityLogged(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.zariba.vipklaverjas")));
        }
    }

    public void requestReview() {
        final ReviewManager manager = ReviewManagerFactory.create(context);

        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> requestReviewFlow(manager, task));

        // success is sent right after the request is queued, before the ReviewInfo arrives, so the
        // caller learns nothing about whether the dialog appeared or the store opened.
        callback.success();
    }

    // Logs the call for SafeDK and skips null intents.
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}

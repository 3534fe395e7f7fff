/*
 * Sends a mobile registration request to the backend and relays the response to the web side. The
 * constructor calls register at once. For the "register" action it builds a MobileLoginRequest
 * from args[0].args with Gson and fills in stored ids and non-empty launch parameters. It then
 * signs the serialized body with HMAC-SHA256 keyed by the apiSecret from Firebase Remote Config
 * and enqueues it through Retrofit. The Retrofit callback turns the success body or the error body
 * into a JSONObject for callback.success or callback.error. When the remote secrets are empty it
 * reports an error and starts a fetchAndActivate, so a later attempt can find them.
 */
package app.startup;

import android.content.Context;

import com.fenrivel.base.requests.api.RetrofitClient;
import com.fenrivel.base.requests.login.MobileLoginRequest;
import com.fenrivel.base.requests.login.MobileLoginResponse;
import com.fenrivel.utils.environment.LaunchParameters;
import com.fenrivel.utils.helpers.AppPreferences;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import config.RemoteConfigProvider;
import logging.AppLog;

/**
 * Handles the requests to the register endpoint, signs the payload and informs both sides of the result.
 */
public class RegisterBridge {
    private final boolean loginEnabled = true;

    private Context context;
    private CallbackContext callback;
    private JSONArray args;

    public RegisterBridge(Context context, CallbackContext callback, JSONArray arg) {
        this.context = context;
        this.callback = callback;
        this.args = arg;

        register();
    }

    /**
     * Returns the lowercase hex HMAC-SHA256 of data under secret, which is 64 characters for the
     * 32-byte digest. On any of the caught crypto or encoding exceptions it prints the trace and
     * returns an empty string.
     */
    public static String hmacSha256Hex(String secret, String data) {
        Mac sha256_HMAC = null;
        try {
            sha256_HMAC = Mac.getInstance("HmacSHA256");

            SecretKeySpec secretKey = new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256");
            sha256_HMAC.init(secretKey);

            char[] hex = Hex.encodeHex(sha256_HMAC.doFinal(data.getBytes("UTF-8")));
            return new String(hex);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the string to sign from every top-level key in sorted order, as index&&key&&value&&,
     * then appends the secret and HMACs the result with that same secret. Example:
     * {"b":"x","a":"y"} with secret S joins to "0&&a&&y&&1&&b&&x&&S".
     */
    private String signPayload(final JSONObject message, final String secret) {
        String joinedString = "";
        List<String> keys = new ArrayList<String>();

        Iterator<String> iter = message.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            keys.add(key);
        }

        // Keys are sorted with String.compareTo, by UTF-16 code unit, so uppercase sorts before
        // lowercase and the key order inside the body does not change the signature.
        Collections.sort(keys, (first, second) -> first.compareTo(second));

        for (int index = 0; index < keys.size(); index++) {
            String key = keys.get(index);

            try {
                // A key that getString fails on is logged and left out of the string, but its
                // index number is still used up, so later entries keep their positions.
                joinedString += index + "&&" + key + "&&" + message.getString(key) + "&&";
            } catch (JSONException e) {
                AppLog.logException(context, e, true);
            }
        }

        joinedString += secret;
        return hmacSha256Hex(secret, joinedString);
    }

    public void register() {
        try {
            final String action = args.getJSONObject(0).getString("action");
            switch (action) {
                case "register":
                    final Gson gson = new Gson();

                    // Without an "args" entry the register branch does nothing and sends no
                    // callback.
                    if (args.getJSONObject(0).has("args")) {
                        MobileLoginRequest request = gson.fromJson(args.getJSONObject(0).getString("args"), MobileLoginRequest.class);
                        // The request's mobileId gets the stored advertising id and its uid gets
                        // the stored mobile id, the same pairing AppInfoBridge reports as
                        // advertisingId and uid.
                        request.setMobileId(AppPreferences.INSTANCE.getAdvertId());
                        request.setUid(AppPreferences.INSTANCE.getMobileId());

                        // Launch attribution values replace what the web side sent only when they
                        // are non-empty.
                        if (!LaunchParameters.Companion.getAffiliateId().isEmpty()) {
                            request.setAffiliateId(LaunchParameters.Companion.getAffiliateId());
                        }

                        if (!LaunchParameters.Companion.getReferralId().isEmpty()) {
                            request.setReferralId(LaunchParameters.Companion.getReferralId());
                        }

                        // body is serialized after the ids and launch values are set, so the
                        // signature covers the filled-in values.
                        String body = gson.toJson(request);
                        // "secrets" is a JSON string from Remote Config whose apiSecret field keys
                        // the signature; a missing apiSecret key makes getString throw, which ends
                        // in the outer catch with callback.error.
                        String secrets = FirebaseRemoteConfig.getInstance().getString("secrets");

                        if (!secrets.isEmpty()) {
                            final String apiSecret = new JSONObject(secrets).getString("apiSecret");

                            if (!apiSecret.isEmpty()) {
                                JSONObject message = new JSONObject(body);
                                String signature = signPayload(message, apiSecret);

                                // The signature and the request's ctoken are passed with the
                                // request object. The call runs asynchronously, so register
                                // returns before either callback method runs.
                                RetrofitClient.INSTANCE.getApiInterface().getUserResponse(signature, request.getCtoken(), request).enqueue(new Callback<MobileLoginResponse>() {

                                    @Override
                                    public void onFailure(Call<MobileLoginResponse> call, Throwable t) {
                                        AppLog.log(context, "onFailure", true);
                                        // Network or conversion failures send the same "Fetch
                                        // failed..." text used when Remote Config has no secrets.
                                        callback.error("Fetch failed...");
                                    }

                                    @Override
                                    public void onResponse(Call<MobileLoginResponse> call, Response<MobileLoginResponse> response) {
                                        // isSuccessful means an HTTP 2xx code; the parsed body is
                                        // serialized back with Gson so it can be handed to Cordova
                                        // as a JSONObject.
                                        if (response.isSuccessful()) {
                                            try {
                                                MobileLoginResponse userResponse = response.body();

                                                final String jsonResponse = gson.toJson(userResponse);
                                                AppLog.log(context, "Response json: " + jsonResponse, true);

                                                JSONObject json = new JSONObject(jsonResponse);
                                                callback.success(json);

                                                AppLog.log(context, "Success: " + json, true);
                                            } catch (JSONException e) {
                                                AppLog.logException(context, e, true);
                                            }
                                        } else {
                                            try {
                                                JSONObject json = new JSONObject();
                                                // An empty error body leaves json as an empty
                                                // object, so callback.error still receives a JSON
                                                // value; a body that is not valid JSON throws and is
                                                // only logged.
                                                String jsonResponse = response.errorBody().string();

                                                if (!jsonResponse.equals("") || !jsonResponse.isEmpty()) {
                                                    json = new JSONObject(jsonResponse);
                                                }

                                                callback.error(json);
                                                AppLog.log(context, "Error: " + json, true);
                                            } catch (IOException | JSONException e) {
                                                AppLog.logException(context, e, true);
                                            }
                                        }
                                    }
                                });
                            } else {
                                AppLog.log(context, "Mobile registration request failed", true);
                                callback.error("Mobile registration request failed");
                            }
                        } else {
                            AppLog.log(context, "Firebase fetch failed...", true);
                            callback.error("Fetch failed...");

                            // Remote Config is fetched and activated after the error has already
                            // been returned, so only a later register call can use the fetched
                            // secrets.
                            RemoteConfigProvider.getInstance().getRemoteConfig().fetchAndActivate().addOnCompleteListener(task -> onFirebaseFetched(task));
                        }
                    }
                    break;
                default:
                    callback.error("Unknown action received");
                    break;
            }
        } catch (Exception exception) {
            // Any exception before the request is enqueued, such as a missing action or malformed
            // args JSON, is reported through callback.error with its message.
            callback.error(exception.getLocalizedMessage());
            AppLog.logException(context, exception, true);
        }
    }

    /**
     * Only a successful fetch is logged; a failed fetch leaves no trace here.
     */
    private void onFirebaseFetched(Task task) {
        if (task.isSuccessful()) {
            AppLog.log(context, "Firebase fetched and activated after initial fail", true);
        }
    }
}

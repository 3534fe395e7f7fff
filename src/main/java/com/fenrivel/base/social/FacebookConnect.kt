/*
 * Bridges Cordova plugin calls to the Facebook SDK. execute reads an action from args[0], and
 * dispatchAction routes it to login, logout, login status, a Graph GET request, or a share or
 * app-request dialog. Results go back through resolveCallback, and failures go back through
 * rejectCallback as {code, description} JSON, but most parse and SDK exceptions are only logged
 * through AppLog and never answered. initialize must run first because it sets the lateinit
 * context, activity and callbackManager. The host must also forward activity results to
 * onActivityResult, or the login and request dialog callbacks never fire.
 */
package com.fenrivel.base.social

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.fenrivel.base.constants.FacebookConnectError
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.share.model.GameRequestContent
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.GameRequestDialog
import com.facebook.share.widget.ShareDialog
import com.zariba.vipklaverjas.R
import logging.AppLog
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONObject

class FacebookConnect {

    /**
     * These are lateinit and set only by initialize, so any use before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private lateinit var activity: Activity
    private lateinit var callbackManager: CallbackManager

    /**
     * Matched as substrings, so names such as "publish_actions" or "manage_pages" count as publish
     * permissions.
     */
    private val publishPermission = "publish"
    private val managePermission = "manage"
    /**
     * isPublishPermission calls contains(permission) on this object for names that the two
     * substring checks miss.
     */
    private val otherPublishPermissions = OtherPublishPermissions()

    fun logout() {
        LoginManager.getInstance().logOut()
    }

    /**
     * The CallbackManager routes the result to whichever LoginManager or GameRequestDialog
     * callback was registered with it.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * args[0] must be an object with an "action" string and, for most actions, a "data" object.
     * Parse errors are only logged, and when FacebookSdk.isInitialized() is false the call returns without answering
     * callbackContext.
     */
    fun execute(args: JSONArray, callbackContext: CallbackContext) {
        if (!FacebookSdk.isInitialized())
            return
        try {
            // Unknown actions match no branch in dispatchAction, so the callback is never
            // answered.
            val action = args.getJSONObject(0).getString("action")
            dispatchAction(action, args, callbackContext)
        } catch (e: Exception) {
            AppLog.logException(activity, e, false)
        }
    }

    fun initialize(context: Context, activity: Activity) {
        try {
            this.context = context
            this.activity = activity
            callbackManager = CallbackManager.Factory.create()
        } catch (e: Exception) {
            AppLog.logException(this.activity, e, false)
        }
    }

    private fun dispatchAction(action: String, args: JSONArray, callbackContext: CallbackContext) {
        if (!FacebookSdk.isInitialized())
            return

        // Only "getLoginStatus" and the success or failure paths of "login", "api" and "ui" answer
        // callbackContext. "logout" never answers.
        when (action) {
            "login" -> {
                try {
                    // For example,
                    // {"action":"login","data":{"permissions":["email","public_profile"]}} gives
                    // the list [email, public_profile].
                    val permissionsArray = args.getJSONObject(0).getJSONObject("data").getJSONArray("permissions")

                    val permissions = ArrayList<String>()
                    for (i in 0 until permissionsArray.length())
                        permissions.add(permissionsArray.getString(i))


                    login(permissions, callbackContext)
                } catch (e: Exception) {
                    AppLog.logException(activity, e, false)
                }
            }
            "logout" -> {
                logout()
            }
            "getLoginStatus" -> {
                getLoginStatus(callbackContext)
            }
            "api" -> {
                try {
                    // Expects data to hold "params", "method" and "path". A missing key throws,
                    // and the exception is only logged.
                    val data = args.getJSONObject(0).getJSONObject("data")
                    val params = data.getJSONObject("params")
                    val method = data.getString("method")
                    val path = data.getString("path")
                    executeApiCall(params, method, path, callbackContext)
                } catch (e: Exception) {
                    AppLog.logException(activity, e, false)
                }

            }
            "ui" -> {
                try {
                    val params = args.getJSONObject(0).getJSONObject("data").getJSONObject("params")
                    handleUiMethod(params, callbackContext)
                } catch (e: Exception) {
                    AppLog.logException(activity, e, false)
                }
            }
        }
    }

    fun executeApiCall(params: JSONObject, method: String, graphPath: String, callbackContext: CallbackContext) {

        // The match is case-sensitive, so only lowercase "get" starts a request. "GET" or any
        // other value does nothing and never answers.
        when (method) {
            "get" -> {
                executeGraphRequest(params, method, graphPath, callbackContext)
            }
            "post" -> {
                // POST requests are not handled
            }
        }
    }

    private fun executeGraphRequest(params: JSONObject, method: String, graphPath: String, callbackContext: CallbackContext?) {
        try {
            // The lambda runs later, when the async request completes. It answers with the error
            // message if there is one, otherwise with the JSON body.
            val request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), graphPath) { response ->
                val error = response.error
                // If an error has a null message, the code falls through to the JSON check. If the
                // body is also null, nothing answers callbackContext.
                if (error != null) {
                    val msg = error.errorMessage
                    if (msg != null) {
                        rejectCallback(FacebookConnectError.GRAPH_PATH_RESPONSE.code, msg, callbackContext)
                        return@newGraphPathRequest
                    }
                }
                val jsonResponse = response.jsonObject
                if (jsonResponse != null)
                    resolveCallback(jsonResponse, callbackContext)
            }

            // An unrecognised method logs an error and returns before the request is executed, so
            // the callback gets no reply.
            when (method) {
                "get" -> {
                    request.httpMethod = HttpMethod.GET
                }
                "post" -> {
                    request.httpMethod = HttpMethod.POST
                }
                else -> {
                    AppLog.logError(activity, "Unknown Graph request method. Use 'GET' or 'SET' ", false)
                    return
                }
            }

            // Only "limit" is forwarded from params, and every other key is ignored. getString
            // also turns a numeric 25 into "25".
            val bundle = Bundle()
            try {
                bundle.putString("limit", params.getString("limit"))
            } catch (e: Exception) {
                // "limit" is optional
            }

            request.parameters = bundle
            // Returns at once. The result reaches callbackContext only through the lambda above.
            request.executeAsync()
        } catch (e: Exception) {
            AppLog.logException(activity, e, false)
        }
    }

    private fun handleUiMethod(params: JSONObject, callbackContext: CallbackContext?) {
        try {
            // Both "share" and "share_open_graph" open the same plain link share, and neither one
            // answers callbackContext.
            when (params.getString("method")) {
                "share_open_graph", "share" -> showShareDialog(params)
                "apprequests" -> showAppRequest(params, callbackContext)
                else -> AppLog.logError(activity, "Unknown Facebook UI method", false)
            }
        } catch (e: Exception) {
            AppLog.logException(activity, e, false)
        }
    }

    private fun showAppRequest(params: JSONObject, callbackContext: CallbackContext?) {
        try {
            // "message" is required. Without it getString throws, no dialog opens and the
            // exception is only logged.
            val message = params.getString("message")
            val appInviteDialog = GameRequestDialog(activity)
            val builder = GameRequestContent.Builder()
            // "to" is optional. "123,456" becomes ["123","456"]. Pieces are not trimmed, so "123,
            // 456" yields " 456".
            try {
                val to = params.getString("to")
                builder.setRecipients(to.split(","))
            } catch (e: Exception) {
                AppLog.logException(activity, e, false)
            }
            builder.setMessage(message)
            // Limits the picker to people who do not use the app yet.
            builder.setFilters(GameRequestContent.Filters.APP_NON_USERS)

            // A fresh callback is registered on each dialog instance, so each request answers its
            // own callbackContext.
            appInviteDialog.registerCallback(callbackManager, object : FacebookCallback<GameRequestDialog.Result> {
                override fun onError(error: FacebookException) {
                    rejectCallback(FacebookConnectError.APPREQUEST_ERROR.code, error.localizedMessage, callbackContext)
                }

                override fun onSuccess(result: GameRequestDialog.Result) {
                    try {
                        val params = JSONObject()
                        // Replies with {"request": id, "to": [recipient ids]}.
                        val to = JSONArray(result.requestRecipients)
                        params.put("request", result.requestId)
                        params.put("to", to)
                        resolveCallback(params, callbackContext)
                    } catch (e: Exception) {
                        AppLog.logException(activity, e, false)
                    }
                }

                override fun onCancel() {
                    rejectCallback(FacebookConnectError.APPREQUEST_CANCELED.code, FacebookConnectError.APPREQUEST_CANCELED.description, callbackContext)
                }
            })

            appInviteDialog.show(builder.build())
        } catch (e: Exception) {
            AppLog.logException(activity, e, false)
        }
    }

    private fun showShareDialog(params: JSONObject) {
        try {
            // "href" must be present, but it may be empty. An empty value falls back to the
            // FACEBOOK_SHARE_URL string resource.
            var href = params.getString("href")
            if (href.isEmpty())
                href = context.resources.getString(R.string.FACEBOOK_SHARE_URL)
            val content = ShareLinkContent.Builder().setContentUrl(Uri.parse(href)).build()
            val shareDialog = ShareDialog(activity)
            // AUTOMATIC lets the SDK pick between the native app and the web dialog.
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC)
        } catch (e: Exception) {
            AppLog.logException(activity, e, false)
        }
    }

    private fun login(permissions: List<String>, callbackContext: CallbackContext?) {
        if (!FacebookSdk.isInitialized())
            return


        val loginManager = LoginManager.getInstance()
        // The callback keeps callbackContext, so the login outcome answers the call that started
        // it.
        val loginCallback = LoginCallback(callbackContext, this)
        val readPermissions = HashSet<String>(permissions.size)
        val publishPermissions = HashSet<String>(permissions.size)

        try {
            for (i in 0 until permissions.size) {
                // Splits the list so that, for example, [email, publish_actions] gives read
                // {email} and publish {publish_actions}.
                if (isPublishPermission(permissions[i])) {
                    publishPermissions.add(permissions[i])
                } else {
                    readPermissions.add(permissions[i])
                }
            }
        } catch (e: Exception) {
            AppLog.logException(activity, e, false)
        }

        loginManager.registerCallback(callbackManager, loginCallback)
        // If any publish permission is present, only the publish set is requested and the read set
        // is dropped. In the example above, only publish_actions is asked for.
        when {
            publishPermissions.size > 0 -> loginManager.logInWithPublishPermissions(activity, publishPermissions)
            else -> loginManager.logInWithReadPermissions(activity, readPermissions)

        }
    }

    /**
     * A null permission is never treated as a publish permission.
     */
    private fun isPublishPermission(permission: String?): Boolean {
        return permission != null && (permission.contains(publishPermission)
                || permission.contains(managePermission)
                || otherPublishPermissions.contains(permission))
    }

    private fun getLoginStatus(callbackContext: CallbackContext?) {
        resolveCallback(buildLoginStatus(), callbackContext)
    }

    /**
     * Returns {"status":"unknown"} when there is no current token. Otherwise it returns
     * "connected" with an authResponse.
     */
    private fun buildLoginStatus(): JSONObject {
        val resObj = JSONObject()
        try {
            val accessToken = AccessToken.getCurrentAccessToken()
            if (accessToken == null) {
                resObj.put("status", "unknown")
            } else {
                val authResponse = JSONObject()
                authResponse.put("accessToken", accessToken.token)
                authResponse.put("userID", accessToken.userId)
                // The permission set is put in as is here, while LoginCallback joins it into a
                // comma-separated string.
                authResponse.put("grantedScopes", accessToken.permissions)
                resObj.put("status", "connected")
                resObj.put("authResponse", authResponse)
            }
        } catch (e: Exception) {
            // On an exception the partly filled object is still returned and resolved.
            e.printStackTrace()
        }
        return resObj
    }


    /**
     * A nested class, not an inner one, so it reaches the outer activity and rejectCallback
     * through the connect reference.
     */
    class LoginCallback(private val callbackContext: CallbackContext?, private val connect: FacebookConnect) : FacebookCallback<LoginResult> {
        override fun onSuccess(loginResult: LoginResult) {
            // A null callbackContext drops a successful result without logging. A rejection in the
            // same case is logged by rejectCallback.
            if (callbackContext != null) {
                try {
                    val response = JSONObject()
                    response.put("accessToken", loginResult.accessToken.token)
                    response.put("userID", loginResult.accessToken.userId)
                    // Comma-separated, so [email, public_profile] becomes "email,public_profile".
                    response.put("grantedScopes", loginResult.accessToken.permissions.joinToString(","))

                    val resObj = JSONObject()
                    resObj.put("status", "connected")
                    resObj.put("authResponse", response)

                    callbackContext.success(resObj)
                } catch (e: Exception) {
                    AppLog.logException(connect.activity, e, false)
                }
            }
        }

        override fun onError(e: FacebookException) {
            // Reports every SDK login error under the UNKNOWN code, with the SDK's localized
            // message.
            connect.rejectCallback(FacebookConnectError.UNKNOWN.code, e.localizedMessage, callbackContext)
        }

        override fun onCancel() {
            connect.rejectCallback(FacebookConnectError.LOGIN_CANCELLED.code, FacebookConnectError.LOGIN_CANCELLED.description, callbackContext)
        }
    }

    /**
     * Sends {"code": errorCode, "description": errorMessage} through callbackContext.error. A null
     * context only logs.
     */
    private fun rejectCallback(errorCode: Int, errorMessage: String, callbackContext: CallbackContext?) {
        if (callbackContext != null) {
            try {
                val error = JSONObject()
                error.put("code", errorCode)
                error.put("description", errorMessage)
                callbackContext.error(error)
            } catch (e: Exception) {
                AppLog.logException(activity, e, false)
            }
        } else {
            AppLog.logError(activity, "CallbackContext is missing. Callback is ignored.", false)
        }
    }

    /**
     * Passes the response object unchanged to callbackContext.success. A null context only logs.
     */
    private fun resolveCallback(response: JSONObject, callbackContext: CallbackContext?) {
        if (callbackContext != null) {
            try {
                callbackContext.success(response)
            } catch (e: Exception) {
                AppLog.logException(activity, e, false)
            }
        } else {
            AppLog.logError(activity, "CallbackContext is missing. Callback is ignored.", false)
        }
    }
}

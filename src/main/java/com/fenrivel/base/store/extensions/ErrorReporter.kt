/*
 * Sends a failure to a Cordova callback as a JSON object holding the error's code and description,
 * logging the same pair first.
 */
package com.fenrivel.base.store.extensions

import android.content.Context
import com.fenrivel.base.constants.Error
import logging.AppLog.logError
import org.apache.cordova.CallbackContext
import org.json.JSONObject

object ErrorReporter {
    fun Context.reportError(error: Error, callbackContext: CallbackContext) {
        try {
            val errorObject = JSONObject().apply {
                put("code", error.code)
                put("description", error.description)
            }
            logError(this@reportError, "${error.description}:  ${error.code}", true)
            callbackContext.error(errorObject)
        } catch (backupJsonException: Exception) {
            backupJsonException.printStackTrace()
            callbackContext.error("Error occurred but failed to create the error object!")
        }
    }
}

/*
 * Starts Datadog monitoring when Android creates this content provider, which happens during
 * process startup once the provider is declared in the manifest, so app code never has to call it.
 * onCreate builds an EU1-site configuration and initializes the Datadog SDK with tracking consent
 * already granted. It logs a notice on success, and a critical message when the context is missing
 * or any Exception is thrown. Every data method is a stub that returns null or zero, so the
 * provider serves no content.
 */
package com.eltetor.mobileAdsSdk

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.datadog.android.DatadogSite
import com.datadog.android.privacy.TrackingConsent
import datadog.DatadogSdk
import datadogconfig.DatadogConfig.DatadogConfigBuilder
import datadogconfig.DatadogCredentials
import app.logging.SdkLogger

class DataDogProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        try {
           val context = this.context
           if (context !=null) {
               val configuration = DatadogConfigBuilder(
                   true,
                    true, true, false
                   ).site(
                   DatadogSite.EU1
               ).build()

                DatadogSdk.initialize(
                    context,
                    DatadogCredentials(
                        clientToken = "<DATADOG_CLIENT_TOKEN>",
                        applicationId = "android-mobile-ads-sdk",
                        env = "",
                        serviceName = ""
                    ),
                    configuration,
                    TrackingConsent.GRANTED
                )

                SdkLogger.logNotice("BMAS", "DataDog initialized")
            } else {
                SdkLogger.logCritical("BMAS", "DataDog NOT initialized")
            }
        } catch (e: Exception) {
            SdkLogger.logCritical("BMAS", "DataDog NOT initialized", throwable = e)
        }

        // The result is false whatever happened above; failures are only logged, so an Exception
        // from Datadog never leaves onCreate.
        return false
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int = 0

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int = 0

    override fun getType(uri: Uri): String? = null
}

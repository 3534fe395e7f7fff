/*
 * Sets up Firebase Remote Config, fetches values and activates them, then reports the outcome
 * through onSuccess or onFail. execute registers the instance with RemoteConfigProvider, applies
 * settings and in-app defaults, and starts a fetch. The fetch listener activates the provider's
 * stored config, and the activation listener picks the callback.
 */
package com.fenrivel.base.commands.controllers

import command.Command
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import config.RemoteConfigProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import logging.AppLog

class RemoteConfigFetcher(
    private val minimumFetchIntervalSeconds: Long,
    private var onSuccess: () -> Unit,
    private var onFail: () -> Unit): Command {
    
    private fun onFetchComplete(fetchTask: Task<*>) {
        AppLog.logDebug(this,"Firebase configuration fetch - completed! ${fetchTask.isSuccessful}",)

        // Only a successful fetch moves on. The task from activate() then decides between onSuccess and
        // onFail, so exactly one of them runs per fetch.
        if(fetchTask.isSuccessful) {
            // Activates the config stored in the provider, which execute set to this same
            // instance.
            RemoteConfigProvider.getInstance().getRemoteConfig().activate()
                .addOnCompleteListener { activateTask ->
                    onActivateComplete(activateTask)
                }
        }
        else {
            onFail()
        }
    }

    private fun onActivateComplete(activateTask: Task<*>) {
        AppLog.logDebug(this,"Firebase configuration activate - completed! ${activateTask.isSuccessful}")

        if(activateTask.isSuccessful) {
            onSuccess()
        }
        else {
            onFail()
        }
    }

    override fun execute() {
        // This is the default FirebaseRemoteConfig instance, so repeated executes reuse it.
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        RemoteConfigProvider.getInstance().setRemoteConfig(mFirebaseRemoteConfig)

        // The 3600-second interval applies to fetches that pass no interval. The fetch below
        // passes minimumFetchIntervalSeconds, which governs that call.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)

        // Defaults are returned for these keys until fetched values are activated.
        val defaultHashMap = hashMapOf<String,Any>()
        defaultHashMap["app_version"] = "4.17.5.154"
        defaultHashMap["user_feedback_enabled"] = false

        mFirebaseRemoteConfig.setDefaultsAsync(defaultHashMap)

        mFirebaseRemoteConfig.fetch(minimumFetchIntervalSeconds)
            .addOnCompleteListener { fetchTask ->
                onFetchComplete(fetchTask)
            }
    }
}

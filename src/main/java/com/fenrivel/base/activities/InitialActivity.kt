/*
 * Runs the startup chain that ends in UIActivity. Each step is a command handed to CommandRunner,
 * and a step's callback starts the next one. From onCreate the chain is the launch intent and
 * emulator check, then the internet check, then load. load runs the logo screen, which leads to
 * the Lottie splash that opens UIActivity, and a remote config fetch given compareVersions and
 * extractBundleContent as callbacks. Bundle extraction leads to environment setup. Play in-app
 * updates run alongside this chain: checkUpdates may start an immediate update, onActivityResult
 * restarts at the internet check when the update doesn't succeed, and onResume finishes or resumes
 * a pending update.
 */
package com.fenrivel.base.activities

import command.CommandRunner
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fenrivel.base.commands.controllers.BundleUnzipper
import com.fenrivel.base.commands.controllers.CheckAppUpdateCommand
import com.fenrivel.base.commands.controllers.CheckEmulatorCommand
import com.fenrivel.base.commands.controllers.CheckInternetCommand
import com.fenrivel.base.commands.controllers.EnvironmentSetupCommand
import com.fenrivel.base.commands.controllers.LaunchIntentHandler
import com.fenrivel.base.commands.controllers.LoadingAnimationController
import com.fenrivel.base.commands.controllers.LogoScreenCommand
import com.fenrivel.base.commands.controllers.LottieSplashCommand
import com.fenrivel.base.commands.controllers.RemoteConfigFetcher
import com.fenrivel.utils.helpers.AppConfig
import com.fenrivel.utils.helpers.AppPreferences
import com.fenrivel.utils.helpers.UpdateRedirector
import com.fenrivel.utils.helpers.VersionUtils
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.zariba.vipklaverjas.R
import config.RemoteConfigProvider
import logging.AppLog
import device.ContextTask
import device.ProxyHelper

class InitialActivity : AppCompatActivity() {


    private lateinit var appUpdateManager: AppUpdateManager
    private val tag = "InitialActivity"

    /**
     * Created in onCreate and resumed there and on every onResume, so onResume depends on onCreate
     * having run first.
     */
    private lateinit var screenManagement: ContextTask

    /**
     * Once the bundle command finishes, its callback starts environment setup.
     */
    private fun extractBundleContent() {
        CommandRunner((listOf(BundleUnzipper(this) { prepareEnvironment() }))).run()
    }

    /**
     * Passed as the first callback to CheckAppUpdateCommand, which leads into the Play update
     * check.
     */
    private fun recheckUpdates() {
        checkUpdates()
    }

    private fun load() {
        CommandRunner(
            listOf(
                LogoScreenCommand(this) {
                    if (AppPreferences.isFeedbackAlert) {

                    }
                    showSplashScreen()
                },
                RemoteConfigFetcher(
                    resources.getInteger(R.integer.CONFIG_EXPIRE_SECOND).toLong(),
                    { compareVersions() },
                    { extractBundleContent() }
                )
            )
        )
            .run()
    }

    private fun launchUIActivity() {
        val intent = Intent(this, UIActivity::class.java)
        // The intent starts without a default animation, and the fade pair below replaces it;
        // finish removes this screen, so back can't return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.face_out)
        finish()
    }

    private fun prepareEnvironment() {
        CommandRunner(listOf(EnvironmentSetupCommand(this) {
            // The last step of the bundle path only marks the shared AppConfig instance as ready.
            AppConfig.getInstance().isReady = true
        })).run()
    }

    private fun showSplashScreen() {
        CommandRunner(
            listOf(
                LottieSplashCommand(this, this) {
                    launchUIActivity()
                }
            )
        ).run()
    }

    // Hands the context to the proxy helper only when a system HTTP proxy is set.
    private fun configureProxy() {
        // Any exception is printed and swallowed so startup carries on without proxy setup.
        try {
            val proxyHost = System.getProperty("http.proxyHost")
            val proxyHelper = ProxyHelper()
            // A null or empty proxy host skips configuration.
            if (proxyHost != null && proxyHost.isNotEmpty()) {
                proxyHelper.configure(applicationContext)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.initial_layout)
        configureProxy()
        screenManagement = ContextTask(this)
        screenManagement.resume()
        screenManagement.setup()
        // Must be created here, because checkUpdates and onResume both read it.
        appUpdateManager = AppUpdateManagerFactory.create(this)

        CommandRunner(
            listOf(
                LaunchIntentHandler(this),
                CheckEmulatorCommand(this) { checkInternetConnection() }
            )
        ).run()

        // Zero clears the window animations for this screen.
        window.setWindowAnimations(0)
    }

    private fun checkInternetConnection() {
        CommandRunner(
            listOf(
                CheckInternetCommand(this) {
                    load()
                }
            )
        ).run()
    }

    private fun checkUpdates() {
        // Nothing happens unless the FORCE_UPDATE_CHECK resource is true.
        if (resources.getBoolean(R.bool.FORCE_UPDATE_CHECK)) {
            // The remote app_version string is turned into a build number below so it can be
            // compared with Play's version code.
            val remoteVersion = RemoteConfigProvider.getInstance().remoteConfig.getString("app_version")
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                    appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                ) {
                    AppLog.logError(this, "Immediate update is available with version: ${appUpdateInfo.availableVersionCode()}", true)
                    val remoteVersionCode = VersionUtils.parseBuildNumber(remoteVersion)
                    // Play's copy can be older than the release named in remote config. For
                    // example, a parsed remote number of 120 against 118 from Play redirects,
                    // while 118 or lower starts the immediate Play update flow.
                    if (remoteVersionCode > appUpdateInfo.availableVersionCode()) {
                        AppLog.logError(this, "Remote version higher than available version from AppUpdateManger API. Redirect... ", true)
                        UpdateRedirector.redirect(this)
                    } else {
                        try {
                            // The outcome of the update flow returns through onActivityResult
                            // under UPDATE_REQUEST_CODE.
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, UPDATE_REQUEST_CODE)
                        } catch (e: IntentSender.SendIntentException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    private fun compareVersions() {
        CommandRunner(
            listOf(
                CheckAppUpdateCommand(this, {
                    recheckUpdates()
                }, {
                    extractBundleContent()
                })
            )
        )
            .run()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for the update request are handled; any code other than RESULT_OK restarts
        // the chain at the internet check, which runs load again.
        if (requestCode == UPDATE_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                AppLog.logError(this, "Update flow failed! Result code: $resultCode", true)
                checkInternetConnection()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // When this screen is destroyed, a LoadingAnimationController command is run.
        CommandRunner(listOf(LoadingAnimationController(this))).run()
    }


    override fun onResume() {
        super.onResume()
        screenManagement.resume()
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            val installStatus = appUpdateInfo.installStatus()
            // A downloaded update that hasn't been installed yet is handed to Play to install.
            if (installStatus == InstallStatus.DOWNLOADED) {
                appUpdateManager.completeUpdate()
                AppLog.logError(this, "Update is downloaded but not installed, user is notified to complete the update", true)
            }
            // An immediate update that was interrupted, for example by leaving the app, is picked
            // up again with the same request code.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                AppLog.logError(this, "In-app update is already running, resuming the update.", true)
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, UPDATE_REQUEST_CODE)
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The body is empty and super is not called, so the back key is ignored during startup.
     */
    override fun onBackPressed() {

    }

    companion object {
        /**
         * Links the update flows started here to their results in onActivityResult.
         */
        const val UPDATE_REQUEST_CODE = 9002
    }
}

package com.fenrivel.base.commands.controllers

import command.Command
import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.fenrivel.utils.helpers.AppConfig
import com.fenrivel.utils.helpers.ExitHelper
import com.zariba.vipklaverjas.R
import com.framgia.android.emulator.EmulatorDetector

/**
 * Runs the emulator detector with package names from AppConfig urls. onSuccess follows whatever
 * the result.
 */
class CheckEmulatorCommand(private var activity: Activity, private var onSuccess: () -> Unit): Command{
    private val tag = "CheckEmulatorCommand"

    private val closeRunnable = Runnable{
        closeApp()
    }

    private val openUrlRunnable = Runnable {
        openStoreUrl()
    }

    private fun onCheckResult(isEmulator: Boolean){
        // Continues regardless of the detection result.
        onSuccess()
    }

    private fun closeApp() {
        activity.finish()
        ExitHelper.exit(activity.applicationContext)
    }

    private fun openStoreUrl(){
        activity.finish()
        val storeUrl = activity.getString(R.string.DEFAULT_URL)
        val intent = Intent(Intent.ACTION_VIEW,Uri.parse(storeUrl))
        activity.startActivity(intent)
    }

    override fun execute(){
        try {
            // The spread operator copies the array into a list for addPackageName.
            val emIds = listOf(*AppConfig.getInstance().emIds)
            EmulatorDetector.with(activity).setDebug(false).addPackageName(emIds).detect{onCheckResult(it)}
        }
        catch (exception: Exception){
            onSuccess()
        }
    }
}

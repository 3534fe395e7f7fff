/*
 * Gives each subclass screen a seconds counter that runs while the screen is in the foreground.
 * When the count reaches a timeout read from resources, it shows a dialog whose retry button
 * closes the screen and starts InitialActivity. startTimer runs from onCreate and onResume, and
 * stopTimer runs from onPause and onDestroy. Both check runningFlag first, so repeated lifecycle
 * calls neither launch a second counter nor cancel a job that was never set. elapsedSeconds is
 * never reset here, so after a pause counting continues from the last value.
 */
package com.fenrivel.base.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ObservableField
import com.fenrivel.utils.helpers.DialogHelper
import com.zariba.vipklaverjas.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

abstract class BaseActivity : AppCompatActivity(), CoroutineScope {

    /**
     * Coroutines launched from this scope run on the main thread, which lets the counting loop
     * show the dialog directly; each read of this getter builds a new SupervisorJob.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.Main

    /**
     * Assigned only in countTimer; stopTimer cancels it only after the runningFlag check, so it is
     * never touched before the first launch.
     */
    private lateinit var job: Job
    /**
     * Holds null until the first start, and every read treats null as false.
     */
    private val runningFlag = ObservableField<Boolean>()
    private val elapsedSeconds = ObservableField<Int>()
    private var timeoutSeconds = 0

    // Counts seconds while running and offers a retry once the timeout is reached.
    private fun countTimer() {
        job = launch {
            val run = runningFlag.get() ?: false
            if (!run) return@launch

            // The first increment comes one second after the start. With a timeout of 3, the count
            // goes 1, 2, 3 and the dialog appears about three seconds in; a timeout of 0 never
            // matches because the first compared value is 1.
            delay(1000)
            do {
                elapsedSeconds.set((elapsedSeconds.get() ?: 0) + 1)
                if(getElapsedSeconds() == timeoutSeconds){
                    showTryAgainButton()
                    // stopTimer cancels the job this loop runs in, so the following delay throws
                    // cancellation and ends the loop.
                    stopTimer()
                }

                if (!run) return@launch

                delay(1000)
            } while (true)
        }
    }

    private fun getElapsedSeconds(): Int? {
        return elapsedSeconds.get()
    }

    private fun showTryAgainButton(){
        // Skips the dialog once the activity is closing.
        if(!isFinishing){
            DialogHelper.createDialog(this){ builder -> with(builder) {
                setTitle(
                    resources.getString(R.string.alert_title_FailedToLoad)
                )
                setMessage(
                    resources.getString(R.string.alert_message_FailedToLoad)
                )
                val retryLabel = resources.getString(R.string.alert_button_Retry)
                // Retry finishes this screen and starts InitialActivity again, then dismisses the
                // dialog.
                with(DialogHelper) { addNegativeButton(retryLabel){dialog->
                    finish()
                    val intent = Intent(applicationContext,InitialActivity::class.java)
                    startActivity(intent)
                    dialog.dismiss()
                } }
            } }.show()
        }
    }

    private fun startTimer() {
        val run = runningFlag.get() ?: false
        // Already running: returning here keeps a second counting coroutine from being launched.
        if (run) return

        runningFlag.set(true)
        countTimer()
    }

    private fun stopTimer() {
        val run = runningFlag.get() ?: false
        // Not running: returning here keeps cancel from reaching job before countTimer has ever
        // assigned it.
        if (!run) return

        job.cancel()
        runningFlag.set(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The timeout must be read before startTimer, because the loop compares against it from
        // the first tick.
        timeoutSeconds = resources.getInteger(R.integer.TRY_AGAIN_TIMEOUT)
        startTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopTimer()
    }

    override fun onPause() {
        super.onPause()
        stopTimer()
    }

    override fun onResume() {
        super.onResume()
        startTimer()
    }
}

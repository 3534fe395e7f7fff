package com.fenrivel.utils.helpers

import android.app.Activity

object DialogHelper {
    /**
     * Shows a non-cancelable alert with one button, and a second one when its text is given; each
     * button closes the alert and runs its action. Nothing is shown for a finishing activity.
     */
    @JvmStatic
    fun showAlert(
        title: String, message: String, button: String, onClick: Runnable?,
        secondButton: String?, onSecondClick: Runnable?, activity: Activity, isFinishing: Boolean
    ) {
        if (isFinishing) return
        DialogHelper2.createDialog(activity) { builder ->
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton(button) { _, _ -> onClick?.run() }
            secondButton?.let { builder.setNegativeButton(it) { _, _ -> onSecondClick?.run() } }
        }.show()
    }
}

/*
 * Builds the app's alert dialogs and snackbars. createDialog starts a non-cancelable, light-themed
 * AlertDialog.Builder, lets the caller's block fill it in, and returns the created but unshown
 * dialog. showAlert and addNegativeButton configure builders of this kind, and showSnackBar works
 * apart from them.
 */
package com.fenrivel.utils.helpers

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import com.google.android.material.snackbar.Snackbar

object DialogHelper {
    fun createDialog(context: Context, dialogBuilder: (AlertDialog.Builder) -> Unit): Dialog {
        return AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).apply {
            // Set before the caller's block runs, so that block can still make the dialog
            // cancelable again.
            setCancelable(false)
            dialogBuilder(this)
        }.create()
    }

    fun AlertDialog.Builder.addNegativeButton(
        text: String, handleClick: (DialogInterface) -> Unit
    ) {
        // The handler gets only the dialog; which button was pressed is not passed on.
        setNegativeButton(text) { dialogInterface, _ ->
            handleClick(dialogInterface)
        }
    }

    fun showSnackBar(
        view: View?,
        snackBarMsg: String,
        actionText: String,
        backgroundColor: Int,
        clickListener: View.OnClickListener
    ) {
        // A null view shows nothing and raises nothing.
        view?.let {
            val snackbar =
                Snackbar.make(view, snackBarMsg, Snackbar.LENGTH_INDEFINITE)
            val snackbarView = snackbar.view
            // The bar is always black; the backgroundColor argument colours the action text.
            snackbarView.setBackgroundColor(Color.BLACK)
            snackbar.setActionTextColor(backgroundColor)
            snackbar.setAction(actionText, clickListener)
                .show()
        }
    }

    /**
     * Shows a non-cancelable alert with one button, and a second one when its text is given; each
     * button closes the alert and runs its action. Nothing is shown for a finishing activity.
     */
    @JvmStatic
    fun showAlert(
        title: String, message: String, button: String, onClick: Runnable?,
        secondButton: String?, onSecondClick: Runnable?, activity: Activity, isFinishing: Boolean
    ) {
        // The finishing state comes from the caller, not from activity.
        if (isFinishing) return
        createDialog(activity) { builder ->
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton(button) { _, _ -> onClick?.run() }
            // Without secondButton the alert has one button, and onSecondClick is never run.
            secondButton?.let { builder.setNegativeButton(it) { _, _ -> onSecondClick?.run() } }
        }.show()
    }
}

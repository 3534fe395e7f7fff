/*
 * Kills the whole app process with exit status 0 on request.
 */
package com.fenrivel.utils.helpers

import android.content.Context
import kotlin.system.exitProcess

object ExitHelper {
    /** Ends the app's process. */
    @JvmStatic
    fun exit(context: Context) {
        exitProcess(0)
    }
}

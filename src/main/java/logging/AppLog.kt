package logging

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's log: every line goes to logcat; a line logged with persist = true is also appended to
 * filesDir/log.txt as "[time][level][tag: message]", the three groups that the debug log screen reads back.
 */
object AppLog {
    private var logFile: File? = null

    @JvmStatic
    fun init(context: Context) {
        logFile = File(context.filesDir, "log.txt")
    }

    private fun write(level: Int, tag: Any?, message: String, persist: Boolean, error: Throwable? = null) {
        val name = (tag as? Class<*> ?: tag?.javaClass)?.simpleName ?: "App"
        Log.println(level, name, if (error == null) message else message + "\n" + Log.getStackTraceString(error))
        val file = logFile ?: return
        if (!persist) return
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        val label = if (level >= Log.ERROR) "ERROR" else if (level >= Log.INFO) "INFO" else "DEBUG"
        synchronized(this) { file.appendText("[$time][$label][$name: ${message.replace('\n', ' ')}]\n") }
    }

    @JvmStatic @JvmOverloads
    fun log(tag: Any?, message: String, persist: Boolean = false) = write(Log.DEBUG, tag, message, persist)

    @JvmStatic
    fun logMessage(tag: Any?, message: String, persist: Boolean) = write(Log.INFO, tag, message, persist)

    @JvmStatic
    fun logInfo(tag: Any?, message: String) = write(Log.INFO, tag, message, true)

    @JvmStatic
    fun logDebug(tag: Any?, message: String) = write(Log.DEBUG, tag, message, false)

    @JvmStatic
    fun logError(tag: Any?, error: Throwable, persist: Boolean) =
        write(Log.ERROR, tag, error.toString(), persist, error)

    @JvmStatic @JvmOverloads
    fun logError(tag: Any?, message: String, persist: Boolean = false) = write(Log.ERROR, tag, message, persist)

    @JvmStatic @JvmOverloads
    fun logException(tag: Any?, error: Exception, persist: Boolean = true) =
        write(Log.ERROR, tag, error.toString(), persist, error)

    @JvmStatic
    fun error(tag: Any?, message: String?) = write(Log.ERROR, tag, message.toString(), true)

    /** The lines of the given log file, oldest first; none when it does not exist yet. */
    @JvmStatic
    fun readLogs(tag: Any?, path: String): List<String> {
        val file = File(path)
        return if (file.exists()) ArrayList(file.readLines().filter { it.isNotBlank() }) else ArrayList()
    }
}

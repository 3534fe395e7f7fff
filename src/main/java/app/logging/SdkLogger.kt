/*
 * Routes every log call to two sinks: Android logcat, filtered by a numeric threshold, and an
 * optional remote logger, filtered by minVerbosity. Each public level method and alias funnels
 * into log, which calls logToLogcat and then logRemote. Remote output is dropped until
 * initRemoteLogger builds a logger. Each remote line is tagged with a short random id that is
 * created once when the object initializes.
 */
package app.logging

import android.util.Log
import com.eltetor.mobileAdsSdk.EltetorMobileAds
import com.eltetor.mobileAdsSdk.internal.LogLevel
import remotelog.RemoteLogger
import java.util.UUID

object SdkLogger {
    /**
     * Compared with Android Log priorities, which run from VERBOSE 2 to ERROR 6; a message reaches
     * logcat when its level is at least this value, so the INFO default drops debug and verbose
     * messages.
     */
    private var logLevel = Log.INFO
    private var remoteLogger: RemoteLogger? = null
    /**
     * Governs only the remote sink; logcat ignores it.
     */
    var minVerbosity = LogLevel.INFO
    /**
     * substring(0..4) is inclusive, so this takes the first five characters of a random UUID.
     */
    private val logPrefix = UUID.randomUUID().toString().substring(0..4)
    @JvmStatic
    fun logDebug(
        tag: String,
        message: String,
        prefix: String? = null,
        exception: Throwable? = null
    ) = log(
        tag = tag,
        level = Log.DEBUG,
        message = message,
        prefix = prefix,
        exception = exception
    )

    @JvmStatic
    fun logError(
        tag: String,
        message: String,
        prefix: String? = null,
        exception: Throwable? = null
    ) = log(
        tag = tag,
        level = Log.ERROR,
        message = message,
        prefix = prefix,
        exception = exception
    )

    @JvmStatic
    fun logInfo(
        tag: String,
        message: String,
        prefix: String? = null,
        exception: Throwable? = null
    ) = log(
        tag = tag,
        level = Log.INFO,
        message = message,
        prefix = prefix,
        exception = exception
    )

    @JvmStatic
    fun logWarn(
        tag: String,
        message: String,
        prefix: String? = null,
        exception: Throwable? = null
    ) = log(
        tag = tag,
        level = Log.WARN,
        message = message,
        prefix = prefix,
        exception = exception
    )

    /**
     * Works like the other level methods, but the parameter is named throwable, which matters to
     * Kotlin callers that use named arguments.
     */
    @JvmStatic
    fun logVerbose(
        tag: String,
        message: String,
        prefix: String? = null,
        throwable: Throwable? = null
    ) = log(
        tag = tag,
        level = Log.VERBOSE,
        message = message,
        prefix = prefix,
        exception = throwable
    )

    /**
     * Aliases: notice maps to info, while severe, critical and exception all map to error.
     */
    @JvmStatic
    fun logNotice(tag: String, message: String, prefix: String? = null, throwable: Throwable? = null) =
        logInfo(tag, message, prefix, throwable)

    @JvmStatic
    fun logSevere(tag: String, message: String, prefix: String? = null, throwable: Throwable? = null) =
        logError(tag, message, prefix, throwable)

    @JvmStatic
    fun logCritical(tag: String, message: String, prefix: String? = null, throwable: Throwable? = null) =
        logError(tag, message, prefix, throwable)

    @JvmStatic
    fun logException(tag: String, message: String, prefix: String? = null, throwable: Throwable? = null) =
        logError(tag, message, prefix, throwable)

    private fun log(
        level: Int,
        tag: String,
        message: String,
        prefix: String? = null,
        exception: Throwable? = null
    ) {
        logToLogcat(
            level = level,
            tag = tag,
            message = message,
            prefix = prefix,
            exception = exception
        )

        logRemote(
            level = level,
            message = message,
            prefix = prefix,
            exception = exception
        )
    }

    private fun logRemote(
        level: Int,
        message: String,
        prefix: String? = null,
        exception: Throwable? = null
    ) {
        // ERROR passes only errors; INFO passes errors, warnings and info; FULL passes everything;
        // any other LogLevel value sends nothing. For example, minVerbosity INFO with a DEBUG call
        // skips the remote logger.
        if ((minVerbosity == LogLevel.ERROR && level == Log.ERROR) ||
            (minVerbosity == LogLevel.INFO && (level == Log.ERROR || level == Log.WARN || level == Log.INFO)) ||
            (minVerbosity == LogLevel.FULL)
        ) {
            var adjustedMessage = message

            if (prefix != null) {
                // The prefix is joined as "prefix] message", and the remote line then adds "[id] "
                // in front.
                adjustedMessage = "$prefix] $message"
            }

            // Skipped while remoteLogger is null, which it is until initRemoteLogger succeeds.
            remoteLogger?.log(level, "[$logPrefix] $adjustedMessage", exception)
        }
    }

    @JvmStatic
    fun setLogLevel(lvl: Int) {
        logLevel = lvl
        // Logged after the assignment, so it shows only if the new level is INFO (4) or lower;
        // setting ERROR (6) hides this very message.
        logToLogcat(
            level = Log.INFO,
            tag = "BMAS",
            message = "Setting log level to $lvl"
        )
    }

    /**
     * Only Exception is caught, and on failure remoteLogger keeps its previous value.
     */
    fun initRemoteLogger(adapterName: String) {
        try {
            remoteLogger = RemoteLogger.Builder()
                .setNetworkInfoEnabled(true)
                .setLogcatLogsEnabled(false)
                .setRemoteLogsEnabled(true)
                .setBundleWithTraceEnabled(true)
                .setServiceName("BMAS $adapterName ${EltetorMobileAds.appName}")
                .setVersion(EltetorMobileAds.sdkVersion)
                .build()
        } catch (e: Exception) {
            // Goes through logWarn and therefore logRemote, so it reaches the remote sink only if
            // an earlier logger exists.
            logWarn("BMAS", "DataDog Logger not initialized", exception = e)
        }
    }

    fun logToLogcat(
        level: Int,
        tag: String,
        message: String,
        prefix: String? = null,
        exception: Throwable? = null
    ) {
        // With logLevel 4 (INFO), a level 5 (WARN) call prints and a level 3 (DEBUG) call does
        // not.
        if (logLevel <= level) {
            var adjustedMessage = message

            if (prefix != null) {
                adjustedMessage = "$prefix] $message"
            }

            if (exception != null) {
                // With an exception, the stack trace text is appended to the message in a single
                // println call.
                Log.println(level, tag, "$adjustedMessage ${Log.getStackTraceString(exception)}")
            } else {
                Log.println(level, tag, adjustedMessage)
            }
        }
    }
}

/*
 * Runs getprop in a child process to read the debug.bms.log system property and returns its first
 * output line, or an empty string when there is no output or any step throws.
 */
package app.ads.core

import app.logging.SdkLogger

internal object DebugLogFlagReader {
    internal fun readDebugLogFlag(): String {
        var result: String
        try {
            SdkLogger.logDebug(
                    message =  "Reading debug log flag",
                    tag = "BMAS"
            )
            result = ""
            // stderr is merged into the stream read below, so whatever getprop prints first is
            // what gets returned.
            val process = ProcessBuilder()
                .command("/system/bin/getprop", "debug.bms.log")
                .redirectErrorStream(true)
                .start()
            // use closes the reader even if readLine throws, and a null readLine on empty output
            // becomes an empty string.
            result = process.inputStream.bufferedReader().use { reader ->
                reader.readLine() ?: ""
            }
            // Ensure process cleanup
            process.destroy()
        } catch (ex: Exception) {
            SdkLogger.logError(
                message = "Failed to read debug log flag",
                tag = "BMAS",
                exception = ex
            )
            result =  ""
        }
        return result
    }
}

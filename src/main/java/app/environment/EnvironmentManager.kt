/*
 * Builds the environment JSON text for the given API URL, socket URL and Sentry environment.
 * configureEnvironment parses the file at the environment path into EnvironmentModel, overwrites
 * its URL and Sentry fields, and serializes the model back. If anything fails, it falls back to
 * fillPlaceholders, which treats the same file as a template.
 */
package app.environment

import com.google.gson.Gson
import storage.StoragePaths
import app.template.TemplateFiles
import java.io.BufferedReader
import java.io.FileReader

class EnvironmentManager {
    private val tag = "EnvironmentManager"

    /**
     * Delegates to TemplateFiles, substituting the API_URL, SOCKET_URL and SENTRY_ENVIRONMENT keys
     * in the environment file.
     */
    private fun fillPlaceholders(
        fileManage: StoragePaths,
        apiUrl: String,
        socketUrl: String,
        sentryEnvironment: String
    ): String? {
        return TemplateFiles().fillTemplate(
            fileManage.getEnvironmentFilePath(),
            hashMapOf(
                "API_URL" to apiUrl,
                "SOCKET_URL" to socketUrl,
                "SENTRY_ENVIRONMENT" to sentryEnvironment
            )
        )
    }

    fun configureEnvironment(
        fileManage: StoragePaths,
        apiUrl: String,
        socketUrl: String,
        sentryEnvironment: String
    ): String? {
        val environmentFilePath = fileManage.getEnvironmentFilePath()
        val gson = Gson()
        // Any failure, such as a missing file, malformed JSON or an empty file that parses to
        // null, falls back to placeholder substitution, which gives null when the file can't be read.
        return try {
            val environmentVar = BufferedReader(FileReader(environmentFilePath)).use { fileReader ->
                gson.fromJson(fileReader, EnvironmentModel::class.java)
            }
            // When the file has no sentryConfig object, no Sentry block is created, so the
            // environment value is dropped.
            environmentVar.sentryConfig?.environment = sentryEnvironment
            environmentVar.apiUrl = apiUrl
            environmentVar.socketServer = socketUrl
            // Appends "config" with no separator, so an apiUrl of "a/" gives "a/config" and "a"
            // gives "aconfig".
            environmentVar.configUrl = "$apiUrl${"config"}"
            environmentVar.sentryConfig?.let { environmentVar.sentryConfig = it }
            gson.toJson(environmentVar)
        } catch (e: Exception) {
            fillPlaceholders(
                fileManage = fileManage,
                apiUrl = apiUrl,
                socketUrl = socketUrl,
                sentryEnvironment = sentryEnvironment
            )
        }
    }

}

package storage

import android.content.Context
import java.io.File

/**
 * Where the web game lives: the zipped bundles ship in the assets folder "bundle"; they are
 * unzipped into filesDir/bundle, whose "www" folder is the web root that holds the environment file.
 */
class StoragePaths(private val context: Context) {

    fun getContentReferences(): List<String> =
        context.assets.list(BUNDLE)?.filter { it.endsWith(".zip") }?.sorted() ?: emptyList()

    /** The bundle's file on disk: the asset is copied to the cache the first time it is asked for. */
    fun getContentPath(contentReference: String): String {
        val file = File(context.cacheDir, contentReference)
        if (!file.exists()) {
            context.assets.open("$BUNDLE/$contentReference").use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
        }
        return file.path
    }

    fun getBundleDirectory(): String = File(context.filesDir, BUNDLE).path

    fun getWebRoot(): String = File(getBundleDirectory(), "www").path

    fun getEnvironmentFilePath(): String = File(getWebRoot(), "environment.json").path

    fun deleteDirectory(directory: File, onDeleted: () -> Unit) {
        directory.deleteRecursively()
        onDeleted()
    }

    private companion object {
        const val BUNDLE = "bundle"
    }
}

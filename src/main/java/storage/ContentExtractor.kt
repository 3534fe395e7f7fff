package storage

import java.io.File
import java.util.concurrent.Executor
import java.util.zip.ZipInputStream

/**
 * Unzips filePath into destinationPath as soon as it is created, on the given executor or, when
 * that is null, on a new thread; onResult gets true when the extraction failed.
 */
class ContentExtractor(
    executor: Executor?,
    private val filePath: String,
    private val destinationPath: String,
    private val onResult: (Boolean) -> Unit
) {
    init {
        val task = Runnable { onResult(!extract()) }
        if (executor != null) executor.execute(task) else Thread(task, "ContentExtractor").start()
    }

    private fun extract(): Boolean = try {
        val destination = File(destinationPath)
        ZipInputStream(File(filePath).inputStream().buffered()).use { zip ->
            generateSequence { zip.nextEntry }.forEach { entry ->
                val target = File(destination, entry.name)
                if (entry.isDirectory) target.mkdirs() else {
                    target.parentFile?.mkdirs()
                    target.outputStream().use { zip.copyTo(it) }
                }
            }
        }
        true
    } catch (e: Exception) {
        logging.AppLog.logException(this, e, true)
        false
    }
}

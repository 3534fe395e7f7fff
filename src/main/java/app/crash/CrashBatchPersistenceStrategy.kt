/*
 * Configures batch file persistence for LogEvent records kept under the "crash" name, reusing the
 * executor service for background work. Records are serialized with LogEventSerializer and wrapped
 * with the default payload decoration before being written in batches.
 */
package app.crash

import android.content.Context
import com.datadog.android.core.internal.persistence.file.advanced.e_2
import com.datadog.android.core.internal.persistence.file.batch.BatchFilePersistenceStrategy
import com.datadog.android.core.internal.utils.e
import com.datadog.android.log.model.LogEvent
import consent.ConsentProvider
import logging.Logger
import app.batch.PayloadDecoration
import serialization.LogEventSerializer
import java.util.concurrent.ExecutorService

internal class CrashBatchPersistenceStrategy(
    consentProvider: ConsentProvider,
    context: Context,
    executorService: ExecutorService,
    internalLogger: Logger
) : BatchFilePersistenceStrategy<LogEvent>(
    e_2(
        consentProvider,
        context,
        "crash",
        executorService,
        internalLogger
    ),
    executorService,
    LogEventSerializer(),
    PayloadDecoration.Companion.defaultDecoration(),
    e()
)

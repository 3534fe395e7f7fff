/*
 * Turns a notification config into delayed WorkManager jobs and cancels them again.
 * scheduleNotifications enqueues one tagged job per entry, named after the entry id by workName,
 * so cancel can drop a single job while cancelScheduled drops all of them through the shared tag.
 */
package com.fenrivel.utils.notifications

import android.app.Activity
import androidx.core.app.NotificationManagerCompat
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.zariba.vipklaverjas.R
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Schedules the local notifications of a config ({"notifications": [{"id", "delayMinutes",
 * "forwardTo", "data", "title": {lang: text}, "body": {lang: text}}]}) as OneTimeScheduleWorker
 * jobs, one per id, in the device's language or else the default one.
 */
class LocalNotificationScheduler(private val activity: Activity) {
    private val workManager get() = WorkManager.getInstance(activity.applicationContext)

    fun scheduleNotifications(config: JSONObject?, defaultLang: String) {
        // A null config, or one without a "notifications" array, schedules nothing.
        val notifications = config?.optJSONArray("notifications") ?: return
        val lang = Locale.getDefault().language
        for (i in 0 until notifications.length()) {
            val notification = notifications.getJSONObject(i)
            // A missing or non-integer id throws and ends the loop; entries enqueued before it
            // stay scheduled.
            val id = notification.getInt("id")
            // Picks the device language, else defaultLang, else an empty string: with lang "de",
            // defaultLang "en" and {"en": "Hi"}, the result is "Hi".
            fun text(key: String) = notification.getJSONObject(key).let { it.optString(lang, it.optString(defaultLang)) }
            val request = OneTimeWorkRequest.Builder(OneTimeScheduleWorker::class.java)
                .setInitialDelay(notification.getLong("delayMinutes"), TimeUnit.MINUTES)
                .setInputData(Data.Builder()
                    .putString("NOTIFICATION_TITLE", text("title")).putString("NOTIFICATION_BODY", text("body"))
                    .putString("NOTIFICATION_ID", id.toString())
                    .putString("NOTIFICATION_FORWARD_TO", notification.optString("forwardTo"))
                    .putString("NOTIFICATION_DATA", notification.optString("data")).build())
                .addTag(TAG)
                .build()
            // REPLACE means scheduling the same id again swaps out its pending job instead of
            // adding a second one.
            workManager.enqueueUniqueWork(workName(id), ExistingWorkPolicy.REPLACE, request)
        }
    }

    /** Schedules the app's own notification config (raw/local_notification). */
    fun schedule() {
        val config = activity.resources.openRawResource(R.raw.local_notification).bufferedReader().use { it.readText() }
        scheduleNotifications(JSONObject(config), activity.getString(R.string.DEFAULT_LOCAL_NOTIFICATION_LANG))
    }

    fun cancelScheduled() {
        workManager.cancelAllWorkByTag(TAG)
    }

    /** Cancels the notification with this id, scheduled or shown. */
    fun cancel(id: Int) {
        workManager.cancelUniqueWork(workName(id))
        // Removes a notification that was already posted with the id's string as its tag and 0 as
        // its id.
        NotificationManagerCompat.from(activity).cancel(id.toString(), 0)
    }

    /**
     * Id 7 gives "local_notification_7", so TAG serves both as the tag and as the name prefix.
     */
    private fun workName(id: Int) = "$TAG$id"

    private companion object {
        const val TAG = "local_notification_"
    }
}

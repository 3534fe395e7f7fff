/*
 * Posts one notification from text passed in as work input, unless UIActivity reports its activity
 * as started. doWork reads the title, body, tag and forwarding extras from inputData and puts them
 * on an InitialActivity launch intent wrapped in a PendingIntent. It builds the notification
 * silent at default priority and raises it to sound and high priority when the hour is 9 through
 * 21. It returns success whether or not a notification was posted.
 */
package com.fenrivel.utils.notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.fenrivel.base.activities.InitialActivity
import com.fenrivel.base.activities.UIActivity
import com.zariba.vipklaverjas.R
import java.util.Calendar

class OneTimeScheduleWorker(private val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    private val channelId = "DailyBonus"

    override fun doWork(): Result {
        val currentHour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        // HOUR_OF_DAY runs 0-23 in the device's default time zone, so 21:45 gives 21, which is
        // inside the range, while 8:59 gives 8 and 22:00 gives 22, which are both outside.
        val soundEnabled = currentHour in 9..21
        // A key missing from inputData yields null, which is passed on unchanged.
        val title = inputData.getString("NOTIFICATION_TITLE")
        val body = inputData.getString("NOTIFICATION_BODY")
        val id = inputData.getString("NOTIFICATION_ID")
        val forwardTo = inputData.getString("NOTIFICATION_FORWARD_TO")
        val data = inputData.getString("NOTIFICATION_DATA")

        val notificationIntent = Intent(applicationContext, InitialActivity::class.java)
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP


        notificationIntent.putExtra("forwardTo", forwardTo)
        notificationIntent.putExtra("data", data)
        // This request code is fixed and FLAG_UPDATE_CURRENT is set, so every run shares one
        // PendingIntent and overwrites its extras. Tapping any notification from this worker
        // therefore delivers the latest forwardTo and data.
        val notificationId: Int = 909090
        val intent = PendingIntent.getActivity(
            context,
            notificationId,
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )


        if (!UIActivity.isActivityStarted) {
            val builder = NotificationCompat.Builder(context, channelId)
            builder.setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        context.resources,
                        R.drawable.icon
                    )
                )
                .setLights(1, 1000, 500)
                .setSilent(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setContentIntent(intent)
                .setStyle(NotificationCompat.BigTextStyle())

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                //Oreo and above
                builder.setChannelId(channelId)
            }
            //only between 9:00 and 21:59 enable sound for notifications
            if (soundEnabled) {
                // These later calls override the setSilent(true) and PRIORITY_DEFAULT set on the
                // builder above.
                builder.setSilent(false)
                builder.setPriority(NotificationCompat.PRIORITY_HIGH)
            }
            val notificationManager = NotificationManagerCompat.from(context)
            // id is the tag and 0 is the numeric id, so a later notification with the same tag
            // replaces this one.
            notificationManager.notify(id, 0, builder.build())
        }
        return Result.success()
    }
}

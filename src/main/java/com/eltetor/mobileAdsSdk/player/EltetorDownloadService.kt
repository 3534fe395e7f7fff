/*
 * Media3 download service that takes its DownloadManager from DownloadProvider and runs without a
 * foreground notification or a restart scheduler.
 */
package com.eltetor.mobileAdsSdk.player

import android.app.Notification
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.scheduler.Scheduler
import app.ads.core.DownloadProvider

/**
 * The 0 argument is Media3's no-notification ID, so the service stays in the background and Media3
 * does not ask for the notification below.
 */
public class EltetorDownloadService : DownloadService(0) {
    override fun getDownloadManager(): DownloadManager {
        return DownloadProvider.getDownloadManager(this)
    }

    override fun getScheduler(): Scheduler? {
        return null
    }

    override fun getForegroundNotification(downloads: MutableList<Download>, notificationId: Int): Notification {
        throw UnsupportedOperationException()
    }
}

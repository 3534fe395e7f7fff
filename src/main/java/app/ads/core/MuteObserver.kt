/*
 * Watches whether the music stream sits at its minimum volume and reports flips to a single
 * listener. The caller must register it with a content resolver; each onChange re-reads the volume
 * and notifies only when the muted state actually changes. Setting the listener delivers the
 * current state at once.
 */
package app.ads.core

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler

internal class MuteObserver(
    val context: Context,
    handler: Handler
) : ContentObserver(handler) {

    var muted = isDeviceMuted()
    private var muteListener: ((Boolean) -> Unit)? = null

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        checkMuteState()
    }

    fun checkMuteState() {
        val currentMuted = isDeviceMuted()
        if (muted != currentMuted) {
            muted = currentMuted
            muteListener?.invoke(currentMuted)
        }
    }

    fun setMuteListener(listener: (Boolean) -> Unit) {
        muteListener = listener
        listener(muted)
    }

    fun isDeviceMuted(): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // From API 28 the stream minimum can be above zero, so muted means volume equals that
        // minimum; older versions compare with 0.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            val minVolume = audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC)
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == minVolume
        } else {
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
        }
    }
}

package overlay

import android.app.Activity
import android.graphics.Color
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.fenrivel.base.activities.UIActivity
import com.fenrivel.base.constants.ManifestPermission
import com.fenrivel.base.voice.recorder.enums.EVoiceTypes
import logging.AppLog
import org.apache.cordova.CallbackContext
import org.json.JSONObject
import rating.RatingManager
import java.io.File

/**
 * The voice recorder overlay over the page: show records a voice message into the cache while a
 * "Recording" bar covers the page, for at most the given time (InGame stops there by itself);
 * hide, a touch, back or a pause end it and answer the show's callback with the file and its
 * length. Without the microphone permission, show asks for it and shows once it is granted; after
 * the request was answered (setPermissionPending), a show without the permission is refused.
 * onOverlayClosed hears false whenever the overlay has closed.
 */
class OverlayController(
    private val activity: Activity,
    private val ratingManager: RatingManager,
    private val onOverlayClosed: OverlayListener
) {
    fun interface OverlayListener {
        fun onClosed(hidingDone: Boolean)
    }

    @JvmField var voiceType = EVoiceTypes.InChat
    private val handler = Handler(Looper.getMainLooper())
    private var overlay: View? = null
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startedAt = 0L
    private var callback: CallbackContext? = null
    private var pendingShow: (() -> Unit)? = null
    private var permissionPending = false

    fun isActive() = overlay != null

    fun show(durationLimitSeconds: Long, durationLimitMillis: Long, callback: CallbackContext, mainView: View) {
        val uiActivity = activity as UIActivity
        if (!uiActivity.hasPermission(ManifestPermission.VOICE)) {
            // Once the permission has been asked and refused, show is refused instead of asking again.
            if (permissionPending) return callback.error("Microphone permission denied")
            pendingShow = { show(durationLimitSeconds, durationLimitMillis, callback, mainView) }
            uiActivity.requestAppPermission(ManifestPermission.VOICE)
            return
        }
        if (isActive()) finish(mainView)
        this.callback = callback
        file = File(activity.cacheDir, "voice_${System.currentTimeMillis()}.m4a")
        recorder = try {
            @Suppress("DEPRECATION")
            MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file!!.path)
                prepare()
                start()
            }
        } catch (e: Exception) {
            AppLog.logException(activity, e, false)
            null
        }
        startedAt = System.currentTimeMillis()
        overlay = TextView(activity).apply {
            text = "Recording… ${durationLimitSeconds}s"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.argb(200, 200, 30, 30))
            gravity = Gravity.CENTER
            (mainView.parent as? ViewGroup)?.addView(this, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        }
        if (voiceType == EVoiceTypes.InGame && durationLimitMillis > 0) {
            handler.postDelayed({ finish(mainView) }, durationLimitMillis)
        }
    }

    fun hide(callback: CallbackContext, mainView: View) {
        if (isActive()) finish(mainView) else callback.success()
    }

    fun handleTouch(callbackContext: CallbackContext, view: View) = finish(view)

    fun handleBackPress(view: View) {
        if (isActive()) finish(view)
    }

    fun onConfigChanged(view: View) {
        overlay?.bringToFront()
    }

    fun onPause() {
        overlay?.let { finish(it) }
    }

    fun onPermissionGranted(view: View) {
        pendingShow?.invoke()
        pendingShow = null
    }

    fun setPermissionPending(pending: Boolean) {
        permissionPending = pending
    }

    private fun finish(view: View) {
        handler.removeCallbacksAndMessages(null)
        val length = System.currentTimeMillis() - startedAt
        try {
            recorder?.stop()
        } catch (e: RuntimeException) {
            AppLog.logException(activity, e, false)
        }
        recorder?.release()
        recorder = null
        overlay?.let { (it.parent as? ViewGroup)?.removeView(it) }
        overlay = null
        callback?.success(JSONObject().put("file", file?.path ?: "").put("durationMillis", length)
            .put("type", voiceType.name))
        callback = null
        onOverlayClosed.onClosed(false)
    }
}

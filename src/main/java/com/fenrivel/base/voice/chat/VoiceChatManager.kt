/*
 * Implements the voice chat operations for an Android Cordova host, keeping references to the
 * activity, context and web view given at construction.
 */
package com.fenrivel.base.voice.chat

import android.app.Activity
import android.content.Context
import com.fenrivel.base.voice.chat.interfaces.IVoiceChatManager
import org.apache.cordova.CordovaWebView

/**
 * All three references are nullable and reassignable, so any use needs a null check or safe call.
 */
class VoiceChatManager(var activity: Activity?, var context: Context?, var appView: CordovaWebView?) : IVoiceChatManager {
    /**
     * TAG is a mutable property rather than a constant, so it can be reassigned.
     */
    var TAG = "VoiceChatManager"

    /**
     * Join
     */
    override fun join(args: String) {
    }

    /**
     * Leave
     */
    override fun leave() {
    }

    /**
     * Mute
     */
    override fun mute(args: String) {
    }

    /**
     * Kick
     */
    override fun kick(args: String) {
    }

    /**
     * Toggle Mic
     */
    override fun toggleMic(args: String) {
    }

    /**
     * Toggle Sound
     */
    override fun toggleSound(args: String) {
    }

    /**
     * Handle Pause
     */
    override fun handlePause() {
    }
}

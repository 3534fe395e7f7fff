/*
 * Declares voice chat operations; all but leave and handlePause take one string argument.
 */
package com.fenrivel.base.voice.chat.interfaces

interface IVoiceChatManager {
    fun join(args: String)
    fun leave()
    fun mute(args: String)
    fun kick(args: String)
    fun toggleMic(args: String)
    fun toggleSound(args: String)
    fun handlePause()
}

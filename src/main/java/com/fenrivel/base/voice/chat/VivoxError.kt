/*
 * Lists voice chat error cases, each carrying a numeric code and a readable description.
 */
package com.fenrivel.base.voice.chat

/**
 * Codes run consecutively from 1000 to 1010 in declaration order.
 */
enum class VivoxError(code: Int, description: String) {
    incorrectAction(1000, "Action not permitted in this state"),
    incorrectJoinArguments(1001, "Incorrect or missing arguments for -join action"),
    incorrectMuteArguments(1002, "Incorrect or missing arguments for -mute action"),
    incorrectKickArguments(1003, "Incorrect or missing arguments for -kick action"),
    incorrectToggleMicArguments(1004, "Incorrect or missing arguments for -toggleMic action"),
    incorrectToggleSoundArguments(1005, "Incorrect or missing arguments for -toggleSound action"),
    joinFailed(1006, "Failed to join"),
    muteFailed(1007, "Failed to mute"),
    kickFailed(1008, "Failed to kick"),
    toggleMicFailed(1009, "Failed to toggle mic"),
    toggleSoundFailed(1010, "Failed to toggle sound");

    val code: Int
    val description: String

    /**
     * The constructor parameters are not properties, so init copies them into the public read-only
     * code and description fields.
     */
    init {
        this.code = code
        this.description = description
    }
}

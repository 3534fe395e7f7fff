package com.fenrivel.base.voice.recorder.enums

/** How a voice message is recorded: InGame stops by itself at the time limit, InChat on request. */
enum class EVoiceTypes {
    InGame,
    InChat
}

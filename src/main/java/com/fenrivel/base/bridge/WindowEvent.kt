package com.fenrivel.base.bridge

/** The window events that native code sends to the web page, under their own names. */
enum class WindowEvent {
    BackButtonPressed,
    HelpshiftSupportSessionHasBegun,
    HelpshiftSupportUnreadMessages
}

package com.fenrivel.utils.device.orientation

/** The screen orientations that the page can ask for. */
enum class OrientationBridgeAction {
    PORTRAIT,
    LANDSCAPE,
    ALL,
    DEFAULT
}

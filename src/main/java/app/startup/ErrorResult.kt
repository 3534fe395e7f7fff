package app.startup

/** The error that came back to the app through a link, for the page's pending callback. */
data class ErrorResult(val error: String)

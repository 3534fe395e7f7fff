package com.fenrivel.base.analytics.deltadna

/** The HTTP method of a DeltaDNA collect request. */
enum class DeltaEventRequestMethod {
    POST
}

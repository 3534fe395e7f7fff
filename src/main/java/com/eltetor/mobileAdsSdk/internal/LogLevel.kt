/*
 * Maps integer log levels to named severities, from OFF at 0 up to FULL at 3, with reverse lookup
 * by linear scan.
 */
package com.eltetor.mobileAdsSdk.internal

enum class LogLevel(val level: Int) {
    OFF(0), ERROR(1), INFO(2), FULL(3);

    object LogLevelLookup {
        // Unknown values fall back to INFO
        fun fromValue(value: Int): LogLevel {
            for (logLevel in LogLevel.values()) {
                if (logLevel.level == value) {
                    return logLevel
                }
            }
            return INFO
        }
    }
}

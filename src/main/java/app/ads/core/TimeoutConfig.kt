package app.ads.core

/**
 * [TimeoutConfig] provides configuration for connection, read, and write timeouts.
 *
 * Default values are set to 15 seconds, and can be adjusted as needed.
 */
internal object TimeoutConfig {

    /**
     * Connection timeout in milliseconds.
     * -1 means no limit; 0 and values below -1 fall back to the default.
     */
    var connectTimeout: Int = 15000
        set(value) {
            // Mapping examples: 5000 stays 5000, -1 becomes Int.MAX_VALUE (about 24.8 days in ms),
            // and 0 or -7 both become 15000.
            field = when {
                value < -1 -> 15000 // fallback to default if negative
                value == -1 -> Int.MAX_VALUE // no timeout
                value == 0 -> 15000 // default if zero
                else -> value
            }
        }

    /**
     * Read timeout in milliseconds.
     * -1 means no limit; 0 and values below -1 fall back to the default.
     */
    var readTimeout: Int = 15000
        set(value) {
            // Same mapping as connectTimeout. Keep the three setters in step.
            field = when {
                value < -1 -> 15000 // fallback to default if negative
                value == -1 -> Int.MAX_VALUE // no timeout
                value == 0 -> 15000 // default if zero
                else -> value
            }
        }

    /**
     * Write timeout in milliseconds.
     * -1 means no limit; 0 and values below -1 fall back to the default.
     */
    var writeTimeout: Int = 15000
        set(value) {
            // Same mapping as connectTimeout. Keep the three setters in step.
            field = when {
                value < -1 -> 15000 // fallback to default if negative
                value == -1 -> Int.MAX_VALUE // no timeout
                value == 0 -> 15000 // default if zero
                else -> value
            }
        }
}

package app.ads.core

/**
 * Generic wrapper for a result carrying a code, a message and data.
 *
 * @property code Result code
 * @property message Message of the result
 * @property data Data of type [T]
 */
internal class ApiResult<T>(
    val code: Int,
    val message: String,
    val data: T?,
)

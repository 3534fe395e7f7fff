package util

import java.lang.reflect.Method
import kotlin.random.Random

open class ThrowableHelper {
    /**
     * Add a new throwable to the list of suppressed if the platform provides addSuppressed.
     *
     * @param cause The initial throwable
     * @param exception the suppressed throwable
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Reflection keeps this usable where addSuppressed is missing; a null method makes the
        // call do nothing.
        SuppressionMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createRandom(): Random = Random.Default

    /** Implementation utility: cached methods required for access to per-exception suppressed throwables. */
    private object SuppressionMethods {
        @JvmField
        val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull {
            // The name and last-parameter check skips overloads with other signatures.
            it.name == "addSuppressed" && it.parameterTypes.lastOrNull() == Throwable::class.java
        }

        @JvmField
        val getSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull {
            it.name == "getSuppressed"
        }
    }
}

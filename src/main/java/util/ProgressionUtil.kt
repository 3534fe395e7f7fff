/*
 * Finds the last value a stepped Int or Long progression reaches before passing its end.
 */
package util

internal fun getProgressionLastElement(start: Int, end: Int, step: Int): Int =
    when {
        // For start 1, end 10, step 4: (10 mod 4 - 1 mod 4) mod 4 = 1, so the result is 9.
        step > 0 -> if (start >= end) end else end - differenceModulo(end, start, step)
        step < 0 -> if (start <= end) end else end + differenceModulo(start, end, -step)
        else -> throw kotlin.IllegalArgumentException("Step is zero.")
    }

internal fun getProgressionLastElement(start: Long, end: Long, step: Long): Long =
    when {
        step > 0L -> if (start >= end) end else end - differenceModulo(end, start, step)
        step < 0L -> if (start <= end) end else end + differenceModulo(start, end, -step)
        else -> throw kotlin.IllegalArgumentException("Step is zero.")
    }

private fun differenceModulo(a: Int, b: Int, c: Int): Int =
    mod(mod(a, c) - mod(b, c), c)

private fun differenceModulo(a: Long, b: Long, c: Long): Long =
    mod(mod(a, c) - mod(b, c), c)

/**
 * Floor modulo: -3 % 4 gives -3, lifted to 1, so results stay within 0 until b.
 */
private fun mod(a: Int, b: Int): Int {
    val mod = a % b
    return if (mod >= 0) mod else mod + b
}

private fun mod(a: Long, b: Long): Long {
    val mod = a % b
    return if (mod >= 0) mod else mod + b
}

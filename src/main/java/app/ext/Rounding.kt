/*
 * Rounds up to a multiple of base: 7.roundUpTo(5) is ceil(1.4) × 5, which gives 10.
 */
package app.ext

import kotlin.math.ceil

fun Int.roundUpTo(base: Int): Int = ceil(this / base.toDouble()).times(base).toInt()

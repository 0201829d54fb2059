/*
 * Formats floats as distances with a unit label or as prices; rounding goes through
 * roundToDecimals.
 */
package app.ext

import app.common.FormatUtils
import kotlin.math.pow
import kotlin.math.roundToInt

fun Float.formatWithUnit(unit: DistanceUnit) =
    "${roundToDecimals(1)} ${unit.displayName}"

fun Float.formatValue() = FormatUtils.formatPrice(this)

/**
 * Scales up, rounds, then scales back down: 3.456 with one place becomes 34.56, rounds to 35 and
 * returns 3.5.
 */
fun Float.roundToDecimals(decimalPlaces: Int): Float {
    val multipier = 10.0.pow(decimalPlaces).toFloat()
    return ((this * multipier).roundToInt() / multipier)
}

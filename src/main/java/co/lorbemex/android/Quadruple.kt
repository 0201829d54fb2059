/*
 * Immutable four-value tuple whose toString prints the values in order, such as (1, 2, 3, 4).
 */
package co.lorbemex.android

import java.io.Serializable

/**
 * Represents a quadruple of values.
 */
data class Quadruple<out A, out B, out C, out D> (
    val first: A, val second: B, val third: C, val fourth: D
) : Serializable {

    override fun toString(): String = "($first, $second, $third, $fourth)"
}

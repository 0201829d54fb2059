/*
 * Holds fontFamily, built from Fonts.primary through the t2 helpers.
 */
package app.theme

import app.resources.Fonts
import t2.c0_2
import t2.n_2
import t2.r_2

val fontFamily = n_2.a(
    r_2.b(
        Fonts.primary,
        c0_2.b.a()
    )
)

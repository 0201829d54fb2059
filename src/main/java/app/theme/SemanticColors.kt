package app.theme

import t1.g2_2

/**
 * Same value as purple in BrandColors.kt; change both together to keep them matching.
 */
val primary = g2_2.c(0xFFB01AA7)
private val primaryLight = g2_2.c(0xFFD076CA)
private val turquoise = g2_2.c(0xFF5ECBDD)
private val peach = g2_2.c(0xFFFFA484)
private val primaryDark = g2_2.c(0xFF390446)
private val plum = g2_2.c(0xFF61366B)
private val amber = g2_2.c(0xFFFFC25A)
val primaryPale = g2_2.c(0xFFF7E8F6)

package app.theme

import t1.g2_2

/**
 * The leading FF byte is the alpha channel, so this accent is fully opaque.
 */
val accent = g2_2.c(0xFFF1F1F1)

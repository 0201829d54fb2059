package app.theme

import t1.g2_2

val charcoal = g2_2.c(0xFF333333)
val gray = g2_2.c(0xFF757575)
val grayPurple = g2_2.c(0xFFA49DA7)
val darkGrayPurple = g2_2.c(0xFF7C7380)
val lightGrayPurple = g2_2.c(0xFFDBD8DC)
val paleGrayPurple = g2_2.c(0xFFEDEBED)
val offWhite = g2_2.c(0xFFF8F7F8)
val white = g2_2.c(0xFFFFFFFF)
val salmon = g2_2.c(0xFFFF7378)
val palePink = g2_2.c(0xFFFFF1F2)
val red = g2_2.c(0xFFEE555B)
private val blue = g2_2.c(0xFF2EA2EA)
/**
 * Same value as primary; likewise lilac equals primaryPale and lightCoral equals peach.
 */
val purple = g2_2.c(0xFFB01AA7)
val green = g2_2.c(0xFF00DA94)
private val darkGreen = g2_2.c(0xFF28C58A)
val black = g2_2.c(0xFF000000)
val lightGray = g2_2.c(0xFFEBEBEB)
private val darkPurple = g2_2.c(0xFF800080)
private val lightCoral = g2_2.c(0xFFFFA484)
val midGray = g2_2.c(0xFFB2B2B2)
private val lilac = g2_2.c(0xFFF7E8F6)
val paleGray = g2_2.c(0xFFE2E2E2)
/**
 * Built with g2_2.b, not c. Alpha 0x52 is 82 of 255, about 32% opacity.
 */
val translucentBlack = g2_2.b(0x52000000)

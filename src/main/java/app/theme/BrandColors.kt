/*
 * Defines the app's base palette as top-level Compose colours. Screens read it either through
 * single-purpose top-level names or through the BrandColors object, which maps many role names
 * onto the same few base values. Because every alias is a val that points at a base colour,
 * editing a base value recolours every role that uses it. Editing one alias changes only that
 * role.
 */
package app.theme

import androidx.compose.ui.graphics.Color

/**
 * Each literal here is 0xAARRGGBB with alpha FF, so every colour in this list is fully opaque. The
 * private ones are visible only within this file.
 */
val charcoal = Color(0xFF333333)
val gray = Color(0xFF757575)
val grayPurple = Color(0xFFA49DA7)
val darkGrayPurple = Color(0xFF7C7380)
val lightGrayPurple = Color(0xFFDBD8DC)
val paleGrayPurple = Color(0xFFEDEBED)
val offWhite = Color(0xFFF8F7F8)
val white = Color(0xFFFFFFFF)
val salmon = Color(0xFFFF7378)
val palePink = Color(0xFFFFF1F2)
val red = Color(0xFFEE555B)
private val blue = Color(0xFF2EA2EA)
/**
 * Holds the same ARGB value as primary in SemanticColors.kt, but it is a separate val, so changing
 * one leaves the other as it is.
 */
val purple = Color(0xFFB01AA7)
val green = Color(0xFF00DA94)
private val darkGreen = Color(0xFF28C58A)
val black = Color(0xFF000000)
val lightGray = Color(0xFFEBEBEB)
private val darkPurple = Color(0xFF800080)
private val lightCoral = Color(0xFFFFA484)
val midGray = Color(0xFFB2B2B2)
private val lilac = Color(0xFFF7E8F6)
val paleGray = Color(0xFFE2E2E2)
/**
 * Built from an Int, not a Long. Alpha 0x52 is 82 of 255, about 32% opacity.
 */
val translucentBlack = Color(0x52000000)

/** Background of comments and tags. */
val BrandSurface = paleGrayPurple

/** The Material theme's primary colour. */
val PrimaryColor = purple

/** Colours of single controls, as the screens name them. */
val actionTextColor = purple
val textButtonColor = purple
val cursorColor = purple
val selectedTabColor = purple
val tabIndicatorColor = purple
val unselectedTabColor = gray
val secondaryTextColor = gray
val fieldLabelColor = darkGrayPurple
val dividerColor = lightGray
val logoutColor = red

/** The app's colours by role, as the screens name them. */
object BrandColors {
    /**
     * Many members below share one base colour. To recolour a single role, point that member at
     * another colour rather than editing the base value.
     */
    val primary = purple
    val accent = purple
    val onAccent = white
    val error = red
    val errorBackground = palePink
    val negativeContent = red
    val negativeBackground = palePink
    val surface = white
    val onSurface = charcoal
    val text = charcoal
    val titleColor = charcoal
    val mutedText = gray
    val captionText = gray
    val captionColor = gray
    val weekdayText = gray
    val legendTextColor = gray
    val hourLabelTextColor = gray
    val tabUnselected = gray
    val hint = midGray
    val placeholder = midGray
    val disabled = midGray
    val disabledContent = midGray
    val disabledBackground = paleGray
    val lineColor = lightGray
    val divider = lightGray
    val dividerColor = lightGray
    val border = lightGray
    val outline = lightGrayPurple
    val buttonBorder = lightGrayPurple
    val buttonBackground = purple
    val badgeContent = white
    val subtle = paleGrayPurple
    val infoBackground = paleGrayPurple
    val fieldBackground = offWhite
    /**
     * The private blue is used only here. It differs from SemanticColors.linkColor, which is
     * primary.
     */
    val linkColor = blue
    val highlight = lilac
    val highlightText = darkPurple
    val selectedBackground = lilac
    /**
     * These names also occur in SemanticColors with different values: colorA there is primary, and
     * colorH there is primaryPale. The object qualifier decides which colour a screen gets.
     */
    val colorA = charcoal
    val colorC = gray
    val colorE = lightGray
    val colorF = grayPurple
    val colorG = paleGrayPurple
    val colorH = lightGrayPurple
    val colorK = red
    val colorM = purple
    val colorO = palePink
    val colorV = darkGrayPurple
    val colorW = purple
}

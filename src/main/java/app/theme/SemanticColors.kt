/*
 * Defines the brand's state colours and groups them under role names in SemanticColors, in the
 * same way that BrandColors groups the neutral palette. Several roles share one value. For
 * example, six members resolve to primary and four to primaryPale, so changing a base colour moves
 * all of those roles at once.
 */
package app.theme

import androidx.compose.ui.graphics.Color

/**
 * Same value as purple in BrandColors.kt. The two are independent vals.
 */
val primary = Color(0xFFB01AA7)
private val primaryLight = Color(0xFFD076CA)
private val turquoise = Color(0xFF5ECBDD)
private val peach = Color(0xFFFFA484)
private val primaryDark = Color(0xFF390446)
private val plum = Color(0xFF61366B)
private val amber = Color(0xFFFFC25A)
val primaryPale = Color(0xFFF7E8F6)

/** Colours of the app's states (primary action, positive, highlight ...), as the screens name them. */
object SemanticColors {
    // Inside the object, an unqualified primary would refer to this member itself. The package
    // qualifier is what reaches the top-level colour.
    val primary = app.theme.primary
    val colorA = app.theme.primary
    val action = app.theme.primary
    val linkColor = app.theme.primary
    val tabSelected = app.theme.primary
    val activeBorder = app.theme.primary
    val textPrimary = primaryDark
    val textSecondary = plum
    val iconTint = plum
    val buttonLabel = white
    val surface = primaryPale
    val colorH = primaryPale
    val activeBackground = primaryPale
    val positiveBackground = primaryPale
    val positiveContent = primaryDark
    val loadingIndicator = primaryLight
    val highlight = amber
    val highlightColor = amber
    val badgeBackground = turquoise
    val promoText = primaryDark
}

/*
 * Defines the shared TextStyle values in sp. AppTypography maps its older names onto those same
 * instances.
 */
package ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Text styles shared by the Compose screens. */
object Typography {
    /**
     * Returns the object itself, so it can be passed around as a value.
     */
    val instance: Typography get() = this

    val headlineSmall = TextStyle(fontSize = 24.sp, lineHeight = 32.sp, fontWeight = FontWeight.SemiBold)
    val titleMedium = TextStyle(fontSize = 16.sp, lineHeight = 24.sp, fontWeight = FontWeight.Medium)
    val subtitle = TextStyle(fontSize = 16.sp, lineHeight = 22.sp, fontWeight = FontWeight.SemiBold)
    val bodyLarge = TextStyle(fontSize = 16.sp, lineHeight = 24.sp)
    val body = TextStyle(fontSize = 14.sp, lineHeight = 20.sp)
    val labelLarge = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.Medium)
    /**
     * Same size and line height as labelLarge; only the weight is raised to bold.
     */
    val labelLargeAccent = labelLarge.copy(fontWeight = FontWeight.Bold)
    val labelMedium = TextStyle(fontSize = 12.sp, lineHeight = 16.sp, fontWeight = FontWeight.Medium)
    val captionSmall = TextStyle(fontSize = 11.sp, lineHeight = 14.sp)
    /**
     * The only style here with a colour; the others leave colour unspecified, so the colour comes
     * from where the style is used.
     */
    val hint = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, color = Color.Gray)
}

/** The older names of the same text styles. */
object AppTypography {
    /**
     * These aliases point at the same instances, so a change in Typography carries over to them;
     * overline has no counterpart there and is defined here instead.
     */
    val body = Typography.body
    val label = Typography.labelLarge
    val caption = Typography.captionSmall
    val overline = TextStyle(fontSize = 10.sp, lineHeight = 16.sp, fontWeight = FontWeight.Medium, letterSpacing = 1.5.sp)
}

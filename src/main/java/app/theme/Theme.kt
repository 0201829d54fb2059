/*
 * Sets up the app's Material theme and a wrapper for previewing composables inside it. AppPreview
 * always renders through AppTheme, so any MaterialTheme colors read inside it come from the light
 * palette below. In dark mode that means a light background framed by black, not a dark palette.
 */
package app.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Primary and secondary share one color, so components tinted with secondary match primary ones.
 */
private val defaultTheme = lightColors(primary = PrimaryColor, secondary = PrimaryColor)

// Wraps preview content in the app theme; dark mode frames it on a black surface.
@Composable
fun AppPreview(darkTheme: Boolean = false, content: @Composable () -> Unit) {
    AppTheme {
        if (darkTheme) {
            Surface(color = Color.Black) {
                // The outer 8dp padding leaves a black border from the Surface; the inner Box
                // insets content by another 8dp.
                Box(modifier = Modifier.padding(8.dp).background(MaterialTheme.colors.background)) {
                    Box(modifier = Modifier.padding(8.dp)) {
                        content()
                    }
                }
            }
        } else {
            Surface(color = MaterialTheme.colors.background) {
                content()
            }
        }
    }
}

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(colors = defaultTheme, content = content)
}

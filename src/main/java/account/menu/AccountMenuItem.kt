/*
 * Holds the title, drawable icon and optional text color of one menu entry.
 */
package account.menu

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color

data class AccountMenuItem(
    val title: String,
    @DrawableRes val icon: Int,
    val textColor: Color? = null
)

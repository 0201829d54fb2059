/*
 * Holds one reminder row's drawable icon, message text and description.
 */
package reminder

import androidx.annotation.DrawableRes

data class EvneVoReminderItemModel(
    @DrawableRes val iconResId: Int,
    val message: String,
    val description: String,
)

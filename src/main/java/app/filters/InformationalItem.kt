package app.filters

/**
 * UI item for showing informational message to users
 * @property iconResId: Icon drawable resource ID
 * @property title: Informational item title
 * @property body: Informational item body
 */
internal data class InformationalItem(
    val iconResId: Int,
    val title: String,
    val body: String,
)

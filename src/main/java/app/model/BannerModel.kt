/*
 * Immutable pair of a description id and an icon id, compared field by field.
 */
package app.model

data class BannerModel(
    val descriptionId: Int,
    val iconId: Int
)

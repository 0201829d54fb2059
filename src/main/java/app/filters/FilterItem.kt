package app.filters

/**
 * UI item for a single filterable feature.
 *
 * @property iconResId Icon resource ID.
 * @property titleResId Resource ID for the filter title.
 * @property paramType Filter parameter type (e.g., FEATURES, TRANSMISSION).
 * @property serverValue Server-side value for the filter.
 * @property isSelected Whether this filter is currently selected.
 **/
data class FilterItem(
    val iconResId: Int,
    val titleResId: Int,
    val paramType: FilterParamType,
    val serverValue: String? = null,
    val isSelected: Boolean = false
)

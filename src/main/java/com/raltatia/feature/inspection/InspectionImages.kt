package com.raltatia.feature.inspection

import com.raltatia.android.R

/**
 * Drawable resource ids of the checklist item images, enabled and disabled, per inspection step.
 */
object InspectionImages {
    val WALKAROUND_ENABLED = R.drawable.ic_inspection_walkaround_enabled
    val WALKAROUND_DISABLED = R.drawable.ic_inspection_walkaround_disabled
    val INTERIOR_ENABLED = R.drawable.ic_inspection_interior_enabled
    val INTERIOR_DISABLED = R.drawable.ic_inspection_interior_disabled
    val FUEL_ENABLED = R.drawable.ic_inspection_fuel_enabled
    val FUEL_DISABLED = R.drawable.ic_inspection_fuel_disabled
    val KEY_RETURN_ENABLED = R.drawable.ic_inspection_key_return_enabled
    val KEY_RETURN_DISABLED = R.drawable.ic_inspection_key_return_disabled
}

/*
 * Groups the string resource ids that label inspections, so screens name steps, review entries,
 * trip contexts and tabs through one object instead of reaching into R directly.
 */
package com.raltatia.feature.inspection

import com.raltatia.android.R

/**
 * String resource ids of the inspection titles: the step names, their review entries, the trip
 * contexts and the view-inspection tabs.
 */
object InspectionTypeTitles {
    val WALKAROUND = R.string.inspection_type_walkaround
    val INTERIOR = R.string.inspection_type_interior
    val INTERIOR_ISSUES = R.string.inspection_type_interior_issues
    val FUEL = R.string.inspection_type_fuel
    val DAMAGE = R.string.inspection_type_damage
    val SAFETY = R.string.inspection_type_safety
    val KEY_RETURN = R.string.inspection_type_key_return

    val WALKAROUND_REVIEW = R.string.inspection_review_walkaround
    val DAMAGE_REVIEW = R.string.inspection_review_damage
    val INTERIOR_ISSUES_REVIEW = R.string.inspection_review_interior_issues
    val SAFETY_REVIEW = R.string.inspection_review_safety
    val KEY_RETURN_REVIEW = R.string.inspection_review_key_return

    /**
     * These are title ids only; nothing here maps them to InspectionContext values, so a caller
     * picks the matching id itself.
     */
    val START_OF_TRIP = R.string.inspection_context_start_of_trip
    val DURING_TRIP = R.string.inspection_context_during_trip
    val END_OF_TRIP = R.string.inspection_context_end_of_trip
    val OUT_OF_TRIP = R.string.inspection_context_out_of_trip

    /**
     * The tab ids use camelCase names unlike the constants above, so callers must use these exact
     * names.
     */
    val walkaroundTitle = R.string.inspection_tab_walkaround
    val safetyTitle = R.string.inspection_tab_safety
    val issuesTitle = R.string.inspection_tab_issues
    val emptyTabTitle = R.string.inspection_tab_empty
}

/*
 * Maps an inspection's report type to an InspectionType by comparing it with each entry's
 * serverType, returning null for any type that matches none. A damage report is further split by
 * its interior and exterior flags.
 */
package com.raltatia.feature.inspection

import com.raltatia.api_getaround.model.Inspection

fun Inspection.toInspectionType(): InspectionType? {
    return when (report?.type) {
        InspectionType.WALKAROUND.serverType -> InspectionType.WALKAROUND
        InspectionType.FUEL.serverType -> InspectionType.FUEL
        // Exterior is checked first, so a report with both exterior and interior true gives
        // EXTERIOR_DAMAGE. A damage report with neither flag and damaged_or_unclean not true gives
        // null.
        InspectionType.DAMAGE.serverType ->
            if (report?.exterior == true) {
                InspectionType.EXTERIOR_DAMAGE
            } else if (report?.interior == true) {
                InspectionType.INTERIOR_DAMAGE
            } else if (report?.damaged_or_unclean == true &&
                report?.exterior != true && report?.interior != true
            ) {
                // Damaged or unclean, but neither side flagged
                InspectionType.DAMAGE
            } else {
                null
            }
        InspectionType.KEY_RETURN.serverType -> InspectionType.KEY_RETURN
        InspectionType.SAFETY.serverType -> InspectionType.SAFETY
        else -> null
    }
}

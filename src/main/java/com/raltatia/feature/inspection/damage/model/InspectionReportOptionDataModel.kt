/*
 * Holds one report option's mutable state: its type, whether it is checked, and an optional
 * comment.
 */
package com.raltatia.feature.inspection.damage.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class InspectionReportOptionDataModel(
    val optionType: InspectionReportOptionType,
    var checked: Boolean = false,
    var comment: String? = null
) : Parcelable

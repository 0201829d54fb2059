/*
 * Pairs an inspection context with its inspections in one Parcelable value, so both are written to
 * and read from a Parcel together.
 */
package com.raltatia.feature.inspection.receipt.model

import android.os.Parcelable
import com.raltatia.api_getaround.model.Inspection
import com.raltatia.feature.inspection.InspectionContext
import kotlinx.parcelize.Parcelize

@Parcelize
data class InspectionViewData(
    val inspectionContext: InspectionContext,
    val inspections: List<Inspection>
) : Parcelable

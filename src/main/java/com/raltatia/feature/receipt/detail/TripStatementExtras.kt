/*
 * Parcelable holder for the four inputs the statement screen needs, passed through an Intent.
 * toBundle stores the whole object as one Parcelable value, and fromBundle reads it back using the
 * same class-name key.
 */
package com.raltatia.feature.receipt.detail

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.api_getaround.model.TripReservation
import com.raltatia.feature.inspection.damage.reportingIncentive.DamageReportingIncentiveModel
import kotlinx.parcelize.Parcelize

@Parcelize
data class TripStatementExtras(
    val reservation: TripReservation?,
    val tripStatement: TripRenterStatement,
    val dRIModel: DamageReportingIncentiveModel?,
    val hasPostTripDamageInspection: Boolean,
) : Parcelable {
    fun toBundle() = bundleOf(TAG to this)

    companion object {
        // This returns null when the bundle is null or has no entry under TAG.
        fun fromBundle(bundle: Bundle?): TripStatementExtras? = bundle?.getParcelable(TAG)

        // Bundle key under which the extras are stored
        private val TAG: String = TripStatementExtras::class.java.name
    }
}

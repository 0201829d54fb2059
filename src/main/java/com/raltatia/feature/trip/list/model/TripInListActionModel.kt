/*
 * Pairs a trip with the list action chosen for it, parcelable.
 */
package com.raltatia.feature.trip.list.model

import android.os.Parcelable
import com.raltatia.api_getaround.model.Trip
import kotlinx.parcelize.Parcelize

@Parcelize
data class TripInListActionModel(val action: TripInListAction, val trip: Trip) : Parcelable

/*
 * Enumerates actions a trip list entry can trigger, parcelable for bundles.
 */
package com.raltatia.feature.trip.list.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class TripInListAction : Parcelable {
    OPEN_DETAIL,
    RENT_AGAIN,
    SEARCH,
    INSPECTION,
    KEY
}

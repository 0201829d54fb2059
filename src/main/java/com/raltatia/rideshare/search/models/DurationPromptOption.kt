/*
 * Describes one selectable trip-duration choice with its display texts, a TripType and a mutable
 * PromptState, and moves it through a Parcel as seven strings in declaration order. Both enums
 * travel by their constant name and are rebuilt with valueOf, so the write sequence and the read
 * sequence must stay in step.
 */
package com.raltatia.rideshare.search.models

import android.os.Parcel
import android.os.Parcelable
import filters.TripType

data class DurationPromptOption(
    val name: String,
    val price: String,
    val durationShorthand: String,
    val incentive: String,
    val incentiveDescription: String,
    val tripType: TripType,
    var state: PromptState
) : Parcelable {
    enum class PromptState {
        HEADER,
        LOADING,
        SOLD_OUT,
        ENABLED
    }

    companion object CREATOR : Parcelable.Creator<DurationPromptOption> {
        override fun createFromParcel(parcel: Parcel): DurationPromptOption {
            // Every string is required, so a null read fails at !!. A name that matches no
            // constant makes valueOf throw IllegalArgumentException, so renaming an enum constant
            // breaks parcels written with the old name.
            return DurationPromptOption(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                TripType.valueOf(parcel.readString()!!),
                PromptState.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<DurationPromptOption?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel.writeString(name)
        parcel.writeString(price)
        parcel.writeString(durationShorthand)
        parcel.writeString(incentive)
        parcel.writeString(incentiveDescription)
        parcel.writeString(tripType.name)
        parcel.writeString(state.name)
    }

    override fun describeContents(): Int {
        return 0
    }
}

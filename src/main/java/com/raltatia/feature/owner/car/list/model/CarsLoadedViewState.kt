/*
 * Three outcomes of loading cars, each with an error flag and an optional empty-result flag,
 * parcelled by writing and reading the constant's name.
 */
package com.raltatia.feature.owner.car.list.model

import android.os.Parcel
import android.os.Parcelable

/**
 * EMPTY and ERROR both set hasError, so only isEmptyResult tells them apart; NORMAL leaves it
 * null.
 */
enum class CarsLoadedViewState(val hasError: Boolean, val isEmptyResult: Boolean? = null): Parcelable {
    NORMAL(false, null),
    EMPTY(true, true),
    ERROR(true, false);
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarsLoadedViewState> = CarsLoadedViewStateCreator()
    }
    class CarsLoadedViewStateCreator: Parcelable.Creator<CarsLoadedViewState> {
        override fun createFromParcel(parcel: Parcel): CarsLoadedViewState {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CarsLoadedViewState?> {
            return arrayOfNulls(size)
        }

    }
}

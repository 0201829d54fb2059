/*
 * Pairs an optional label_id with a required value and flattens both into a Parcel, label first;
 * the Creator reads them back in that order.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

data class InteriorIssues(
    var label_id: String? = null,
    var value: String,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(label_id)
            writeString(value)
        }
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<InteriorIssues> {
        override fun createFromParcel(parcel: Parcel): InteriorIssues {
            return InteriorIssues(
                parcel.readString(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<InteriorIssues?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InteriorIssues> = Creator()
    }
}

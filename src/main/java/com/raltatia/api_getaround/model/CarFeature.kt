/*
 * Holds a car feature's label id and optional name, and parcels both as consecutive strings. The
 * Parcel constructor reads them back in the same order.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

data class CarFeature(
    val label_id: String,
    val name: String?
) : Parcelable {

    /**
     * The label id is read first and asserted non-null; any change to the write order must be
     * mirrored here.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(label_id)
        writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarFeature> = object : Parcelable.Creator<CarFeature> {
            override fun createFromParcel(source: Parcel): CarFeature = CarFeature(source)
            override fun newArray(size: Int): Array<CarFeature?> = arrayOfNulls(size)
        }
    }
}

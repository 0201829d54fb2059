package com.raltatia.feature.owner.car.create

import android.os.Parcel
import android.os.Parcelable

/**
 * Optional deep-link payload for [CreateCarActivity.intent].
 *
 * @param carId Optional car id.
 * @param userId Optional user id.
 * @param url URL opened instead of the default car creation page.
 */
data class CreateCarDeeplinkInfo(
    val carId: String? = null,
    val userId: String? = null,
    val url: String,
) : Parcelable {
    /**
     * Reads must follow the order in writeToParcel: carId, userId, url. url is always written
     * non-null, so the !! holds for parcels written by this class.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(carId)
        parcel.writeString(userId)
        parcel.writeString(url)
    }

    /**
     * The contents hold no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CreateCarDeeplinkInfo> {
        override fun createFromParcel(parcel: Parcel): CreateCarDeeplinkInfo =
            CreateCarDeeplinkInfo(parcel)

        override fun newArray(size: Int): Array<CreateCarDeeplinkInfo?> = arrayOfNulls(size)
    }
}

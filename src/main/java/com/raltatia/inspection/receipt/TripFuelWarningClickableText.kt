/*
 * Parcels a message resource id with an optional link resource id and an optional FuelPolicyUri.
 * Each nullable value is preceded by a 1 or 0 flag, and the creator reads the fields strictly in
 * write order.
 */
package com.raltatia.inspection.receipt

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import fuel.summary.FuelPolicyUri

data class TripFuelWarningClickableText(
    @StringRes
    val messageId: Int,
    @StringRes
    val linkStringId: Int?,
    val uri: FuelPolicyUri?,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TripFuelWarningClickableText> =
            TripFuelWarningClickableTextCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(messageId)
        linkStringId.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it)
            }
        }
        // The let block ends in writeString and returns Unit, never null, so the elvis writes the
        // 0 flag only when uri itself is null. The name is resolved again later through
        // FuelPolicyUri.valueOf.
        uri?.let {
            out.writeInt(1)
            out.writeString(it.name)
        } ?: out.writeInt(0)
    }

    class TripFuelWarningClickableTextCreator : Parcelable.Creator<TripFuelWarningClickableText> {
        override fun createFromParcel(parcel: Parcel) =
            TripFuelWarningClickableText(
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else FuelPolicyUri.valueOf(parcel.readString()!!),
            )

        override fun newArray(size: Int) = arrayOfNulls<TripFuelWarningClickableText?>(size)
    }
}

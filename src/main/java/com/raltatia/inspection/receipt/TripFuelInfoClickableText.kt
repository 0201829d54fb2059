/*
 * Parcels a message resource id with an optional link resource id and an optional FuelPolicyUri. A
 * presence flag goes before each nullable value so the creator knows whether to read it.
 */
package com.raltatia.inspection.receipt

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import fuel.summary.FuelPolicyUri

data class TripFuelInfoClickableText(
    @StringRes
    val messageId: Int,
    @StringRes
    val linkStringId: Int?,
    val uri: FuelPolicyUri?,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TripFuelInfoClickableText> =
            TripFuelInfoClickableTextCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(messageId)
        // This is a plain let rather than ?.let, so a null id still writes its 0 flag, and a
        // present id writes 1 and then the id.
        linkStringId.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it)
            }
        }
        uri?.let {
            out.writeInt(1)
            // The uri goes out by name and comes back through FuelPolicyUri.valueOf, so the flag
            // read first decides whether that lookup happens.
            out.writeString(it.name)
        } ?: out.writeInt(0)
    }

    class TripFuelInfoClickableTextCreator : Parcelable.Creator<TripFuelInfoClickableText> {
        override fun createFromParcel(parcel: Parcel) =
            TripFuelInfoClickableText(
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else FuelPolicyUri.valueOf(parcel.readString()!!),
            )

        override fun newArray(size: Int) = arrayOfNulls<TripFuelInfoClickableText?>(size)
    }
}

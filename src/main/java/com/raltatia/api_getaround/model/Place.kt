/*
 * Describes a location through Gson-mapped fields and parcels it by hand. writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order. Each nullable field that is
 * not a string is preceded by an int flag, 0 for null and 1 for present. Strings are written
 * directly. Address and GeoPoint use their own parcel code. The companion's string constants match
 * the ParkingType names, so they can be compared with parkingType.
 */
package com.raltatia.api_getaround.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Place(
	@SerializedName("type") val type: String?,
	@SerializedName("address") val address: Address?,
    @SerializedName("geopoint") val geoPoint: GeoPoint?,
    @SerializedName("parking_is_dedicated") val isParkingDedicated: Boolean?,
    @SerializedName("parking_radius") val parkingRadius: Int?,
    @SerializedName("parking_type") val parkingType: String?,
    @SerializedName("pickup_instructions") val pickupInstructions: String?,
    @SerializedName("return_instructions") val returnInstructions: String?
): Parcelable {

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Place> = Creator()

        const val GARAGE_PARKING = "GARAGE"
        const val SURFACE_LOT_PARKING = "SURFACE_LOT"
        const val STREET_PARKING = "STREET"
        const val DRIVEWAY_PARKING = "DRIVEWAY"
        const val VALET_PARKING = "VALET"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(type)

        // The flag comes first, then Address's own data, so the reader can check the flag before
        // calling Address's creator.
        if (address == null) {
            writeInt(0)
        } else {
            writeInt(1)
            address.writeToParcel(out, flags)
        }

        if (geoPoint == null) {
            writeInt(0)
        } else {
            writeInt(1)
            geoPoint.writeToParcel(out, flags)
        }

        if (isParkingDedicated == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The boolean becomes an int after the presence flag, so true writes 1 then 1, false
            // writes 1 then 0, and null writes a single 0.
            writeInt(if (isParkingDedicated) 1 else 0)
        }

        if (parkingRadius == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(parkingRadius)
        }

        writeString(parkingType)

        writeString(pickupInstructions)

        writeString(returnInstructions)
    }

    class Creator : Parcelable.Creator<Place> {
        /**
         * Kotlin evaluates arguments left to right, so each readInt flag is read just before the
         * value it guards, matching the write order.
         */
        override fun createFromParcel(parcel: Parcel): Place? = with(parcel) {
            Place(
                    readString(),
                    if (readInt() == 0) null else parcelableCreator<Address>().createFromParcel(parcel),
                    if (readInt() == 0) null else GeoPoint.CREATOR.createFromParcel(parcel),
                    if (readInt() == 0) null else readInt() != 0,
                    if (readInt() == 0) null else readInt(),
                    readString(),
                    readString(),
                    readString())
        }
        override fun newArray(size: Int): Array<Place?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Describes a market with its center, radius and zones, read from JSON and flattened into a
 * Parcel. writeToParcel and the Creator share a fixed field order, with presence flags before
 * center and zones and a count before the zone list. Extensions below find markets by postcode
 * through their zones and check that a center has both coordinates.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

import org.joda.time.DateTime

import com.google.gson.annotations.SerializedName

data class Market(
    val id: String? = null,
    val abbreviation: String? = null,
    @SerializedName("radius_miles")
    val radius: Double,
    val name: String?,
    val center: GeoPoint?,
    @SerializedName("created_at")
    val createdAt: DateTime? = null,
    val description: String? = null,
    val region: String? = null,
    val timezone: String? = null,
    val zones: List<Zone>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(abbreviation)
        parcel.writeDouble(radius)
        parcel.writeString(name)
        // Nullable center and zones are preceded by a presence flag
        if (center == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            center.writeToParcel(parcel, flags)
        }
        // writeSerializable accepts null itself, so createdAt needs no presence flag. The reader
        // casts the result back to DateTime?.
        parcel.writeSerializable(createdAt)
        parcel.writeString(description)
        parcel.writeString(region)
        parcel.writeString(timezone)
        if (zones == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count follows the flag so the reader knows how many Zone records to rebuild; an
            // empty list writes flag 1 and count 0.
            parcel.writeInt(zones.size)
            for (zone in zones) {
                zone.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Market> {
        override fun createFromParcel(parcel: Parcel): Market {
            // Arguments are read in exactly the order writeToParcel wrote them; Kotlin evaluates
            // them left to right, so each flag is read just before the value it guards.
            return Market(
                parcel.readString(),
                parcel.readString(),
                parcel.readDouble(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else GeoPoint.CREATOR.createFromParcel(parcel),
                parcel.readSerializable() as DateTime?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else List(parcel.readInt()) { Zone.CREATOR.createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<Market?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Market> = Creator()
    }
}

/**
 * Helper function to check if the postcode is inside a Market.
 */
fun Market.containsPostcode(postcode: String?): Boolean = zones?.any { zone ->
    zone.containsPostcode(postcode)
} ?: false

/**
 * Helper function to check if Zone contains a postcode
 */
fun Zone.containsPostcode(postcode: String?): Boolean = postcodes?.any {
    // Matches by exact string equality with no trimming or case folding; a zone whose postcodes is
    // null yields false.
    it == postcode
} ?: false

/**
 * Returns the first market in list order whose zones contain the postcode, or null; when markets
 * overlap, the earlier one wins.
 */
fun List<Market>.findByPostcode(postcode: String?): Market? = firstOrNull {
    it.containsPostcode(
        postcode
    )
}

/**
 * False when center is null or either coordinate is null.
 */
val Market.hasValidCenter: Boolean
    get() = center?.lat != null && center?.lon != null

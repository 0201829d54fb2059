/*
 * Describes a service zone with flags, duration limits, modes and postcodes, all nullable and
 * defaulting to null, and makes it Parcelable. Nullable Int and Float fields are written as an int
 * presence flag followed by the value only when present. Strings and string lists rely on Parcel's
 * own null handling. CREATOR reads the exact sequence writeToParcel writes.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

class Zone(val abbreviation: String? = null,
                val delivery_enabled: Int? = null,
                val dynamic_pricing_enabled: Int? = null,
                val group: String? = null,
                val id: String? = null,
                val launch_status: String? = null,
                val market_id: String? = null,
                val max_booking_duration_days: Float? = null,
                val max_lead_duration_days: Float? = null,
                val modes: List<String>? = null,
                val name: String? = null,
                val postcodes: List<String>? = null) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(abbreviation)
        // A primitive writeInt cannot carry null, so 1 precedes the value and 0 stands alone; for
        // example, delivery_enabled = 5 writes 1 then 5, while null writes just 0.
        if (delivery_enabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(delivery_enabled)
        }
        if (dynamic_pricing_enabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(dynamic_pricing_enabled)
        }
        dest.writeString(group)
        dest.writeString(id)
        dest.writeString(launch_status)
        dest.writeString(market_id)
        if (max_booking_duration_days == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(max_booking_duration_days)
        }
        if (max_lead_duration_days == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(max_lead_duration_days)
        }
        // A null list is written as a length of -1, and createStringArrayList returns it as null,
        // not as an empty list.
        dest.writeStringList(modes)
        dest.writeString(name)
        dest.writeStringList(postcodes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @SuppressWarnings("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Zone> = object : Parcelable.Creator<Zone> {
            override fun createFromParcel(source: Parcel): Zone {
                // Each conditional reads the flag first and reads the value only when the flag is
                // nonzero, so a null field consumes one int and a present one consumes two.
                return Zone(source.readString(),
                        if (source.readInt() == 0) null else source.readInt(),
                        if (source.readInt() == 0) null else source.readInt(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        if (source.readInt() == 0) null else source.readFloat(),
                        if (source.readInt() == 0) null else source.readFloat(),
                        source.createStringArrayList(),
                        source.readString(),
                        source.createStringArrayList())
            }

            override fun newArray(size: Int): Array<Zone?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * OnlineIdentification models an identity record from a provider with optional Metadata, and both
 * classes are parcelable. Response only wraps a nullable list of records. Parceling writes three
 * strings, then two DateTime values through Java serialization, then an int flag followed by the
 * Metadata fields when present. CREATOR reads in that same sequence and calls Metadata.CREATOR
 * inline on the same parcel.
 */
package com.raltatia.api_getaround.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import org.joda.time.DateTime

@SuppressLint("ParcelCreator")
data class OnlineIdentification(
    val id: String,
    val provider: String?,
    val external_id: String?,
    val created_at: DateTime?,
    val updated_at: DateTime?,
    val metadata: Metadata? = null
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(provider)
        out.writeString(external_id)
        out.writeSerializable(created_at)
        out.writeSerializable(updated_at)
        // The flag tells the reader whether Metadata data follows. A null metadata writes only 0,
        // so the reader returns null without consuming anything more.
        if (metadata == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            metadata.writeToParcel(out, flags)
        }
    }

    data class Response(
        val online_identifications: List<OnlineIdentification>?
    )

    data class Metadata(
        val has_trip_access: Boolean?,
        val refresh_token: String?
    ) : Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            // A nullable Boolean is encoded as ints: null writes 0, true writes 1 then 1, and
            // false writes 1 then 0. createFromParcel reverses this.
            if (has_trip_access == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(if (has_trip_access) 1 else 0)
            }
            out.writeString(refresh_token)
        }

        companion object {
            // The name must be named CREATOR, otherwise Java will not recognize it?
            @JvmField
            val CREATOR = object : Parcelable.Creator<Metadata> {
                override fun createFromParcel(parcel: Parcel): Metadata =
                    Metadata(
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        parcel.readString()
                    )

                override fun newArray(size: Int): Array<Metadata?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        // The name must be named CREATOR, otherwise Java will not recognize it?
        @JvmField
        val CREATOR = object : Parcelable.Creator<OnlineIdentification> {
            override fun createFromParcel(`in`: Parcel) =
                OnlineIdentification(
                    `in`.readString()!!,
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readSerializable() as DateTime?,
                    `in`.readSerializable() as DateTime?,
                    if (`in`.readInt() == 0) null else Metadata.CREATOR.createFromParcel(`in`)
                )

            override fun newArray(size: Int): Array<OnlineIdentification?> = arrayOfNulls(size)
        }
    }
}

/*
 * Holds driver license data in optional fields and moves it through a Parcel by hand.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order and encoding. Nested
 * objects and the Boolean get a 0/1 presence flag, while strings and string lists carry null on
 * their own. The two timestamps travel as Serializable values.
 */
package com.raltatia.api_getaround.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

@SuppressLint("ParcelCreator")
data class DriverLicense(
    val id: String? = null,
    val name: Name? = null,
    val number: String? = null,
    val date_of_birth: String? = null,
    val issuer: Issuer? = null,
    val jalrator_document_ids: List<String>? = null,
    val jalrator_scan_ids: List<String>? = null,
    val updated_at: DateTime? = null,
    val created_at: DateTime? = null,
    val expires_on: String? = null,
    val verified: Boolean? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        // The nested object is written inline right after its flag, so the reader must pass the
        // same parcel to Name.CREATOR right after reading the 1.
        if (name==null) out.writeInt(0) else { out.writeInt(1); name.writeToParcel(out, flags); }
        out.writeString(number)
        out.writeString(date_of_birth)
        if (issuer==null) out.writeInt(0) else { out.writeInt(1); issuer.writeToParcel(out, flags); }
        // writeStringList handles a null list itself, and createStringArrayList returns null for
        // it, so no flag is written here.
        out.writeStringList(jalrator_document_ids)
        out.writeStringList(jalrator_scan_ids)
        // The reader casts back to DateTime, so the written value must remain that type.
        out.writeSerializable(updated_at)
        out.writeSerializable(created_at)
        out.writeString(expires_on)
        // A present value takes two ints: true is written as 1,1, false as 1,0, and null as a
        // single 0.
        if (verified==null) out.writeInt(0) else {
            out.writeInt(1); out.writeInt(if (verified) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DriverLicense> {
            override fun createFromParcel(parcel: Parcel): DriverLicense {
                // Named arguments are still evaluated in the written order, which matches the
                // write order. Any nonzero second int for verified is read back as true.
                return DriverLicense(id = parcel.readString(),
                    name = if (parcel.readInt()==0) null else Name.CREATOR.createFromParcel(parcel),
                    number =parcel.readString(),
                    date_of_birth =parcel.readString(),
                    issuer = if (parcel.readInt()==0) null else Issuer.CREATOR.createFromParcel(parcel),
                    jalrator_document_ids =parcel.createStringArrayList(),
                    jalrator_scan_ids =parcel.createStringArrayList(),
                    updated_at =parcel.readSerializable() as DateTime?,
                    created_at =parcel.readSerializable() as DateTime?,
                    expires_on =parcel.readString(),
                    verified =if (parcel.readInt()==0) null else parcel.readInt()!=0)
            }

            override fun newArray(size: Int): Array<DriverLicense?> {
                return arrayOfNulls(size)
            }
        }
    }
}

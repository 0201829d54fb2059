/*
 * Wraps the outcome of a protection-option request as an optional ProtectionOptionAdded result and
 * an optional ProtectionOptionError. Nothing here enforces that only one of them is set, so both
 * or neither may be present. Each nested value is parcelled as a 0/1 presence flag followed by its
 * fields, written inline by its own writeToParcel. Because no class name is written, the creator
 * calls each nested CREATOR directly, in the same order.
 */
package com.raltatia.feature.checkout.ui.current.model

import android.os.Parcel
import android.os.Parcelable

public data class ProtectionOptionResultModel(
    public val result: ProtectionOptionAdded? = null,
    public val error: ProtectionOptionError? = null,
) : Parcelable {

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<ProtectionOptionResultModel> = ProtectionOptionResultModelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProtectionOptionResultModel) return false

        if (result != other.result) return false
        if (error != other.error) return false

        return true
    }

    override fun hashCode(): Int {
        // When both are null the hash is 0.
        var hash = result?.hashCode() ?: 0
        hash = 31 * hash + (error?.hashCode() ?: 0)
        return hash
    }

    override fun toString(): String {
        return "ProtectionOptionResultModel(result=$result, error=$error)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (result == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The nested fields follow the flag directly, so the result's whole layout sits before
            // the error flag.
            result.writeToParcel(out, flags)
        }

        if (error == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            error.writeToParcel(out, flags)
        }
    }

    @Suppress("DEPRECATION")
    public class ProtectionOptionResultModelCreator : Parcelable.Creator<ProtectionOptionResultModel> {
        override fun createFromParcel(parcel: Parcel): ProtectionOptionResultModel {
            return ProtectionOptionResultModel(
                if (parcel.readInt() == 0) null else ProtectionOptionAdded.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else ProtectionOptionError.CREATOR.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<ProtectionOptionResultModel?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Carries a checkout protection-option error as a Parcelable with an optional numeric code and a
 * message that defaults to "Unknown error". Equality and hashing use both fields. The nullable
 * code is written as a presence flag, followed by the value only when present, so the reader knows
 * whether a second int follows.
 */
package com.raltatia.feature.checkout.ui.current.model

import android.os.Parcel
import android.os.Parcelable

public data class ProtectionOptionError(
    public val code: Int? = null,
    public val message: String = "Unknown error",
) : Parcelable {

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<ProtectionOptionError> = ProtectionOptionErrorCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProtectionOptionError) return false

        if (code != other.code) return false
        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        // A null code adds 0, so code null and code 0 with the same message hash the same but are
        // not equal.
        var result = code ?: 0
        result = 31 * result + message.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProtectionOptionError(code=$code, message=$message)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // For example, code 404 writes [1, 404, message], while a null code writes [0, message].
        if (code == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(code)
        }
        out.writeString(message)
    }

    @Suppress("DEPRECATION")
    public class ProtectionOptionErrorCreator : Parcelable.Creator<ProtectionOptionError> {
        override fun createFromParcel(parcel: Parcel): ProtectionOptionError {
            return ProtectionOptionError(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<ProtectionOptionError?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Records whether a submit succeeded, with an optional error code, and passes it through an
 * Android Parcel. The writer emits the success int, then either a lone 0 or a 1 followed by the
 * code, and SubmitResultCreator reads them back in that order.
 */
package com.raltatia.feature.rating.owner.model

import android.os.Parcel
import android.os.Parcelable

class DaldaLinSubmitResult : Parcelable {
    val success: Boolean
    val errorCode: Int?

    constructor(success: Boolean, errorCode: Int? = null) {
        this.success = success
        this.errorCode = errorCode
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DaldaLinSubmitResult> = SubmitResultCreator()
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DaldaLinSubmitResult) {
            return false
        }
        if (success != other.success) {
            return false
        }
        if (errorCode != other.errorCode) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // For example, success with code 5 gives 1*31+5 = 36, and failure with no code gives 0.
        return (if (success) 1 else 0) * 31 + (errorCode?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "DaldaLinSubmitResult(success=" + success + ", errorCode=" + errorCode + ")"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (success) 1 else 0)
        out.writeInt(
            if (errorCode == null) {
                0
            } else {
                // This runs while the outer argument is evaluated, so the flag lands first; code 7
                // writes 1, then 7.
                out.writeInt(1)
                errorCode
            }
        )
    }

    class SubmitResultCreator : Parcelable.Creator<DaldaLinSubmitResult> {
        override fun createFromParcel(parcel: Parcel): DaldaLinSubmitResult {
            // The second int read is the presence flag, and a third int is read as the code only
            // when that flag is nonzero.
            return DaldaLinSubmitResult(
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<DaldaLinSubmitResult?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Carries a checkout availability result across Parcel boundaries with hand-written Parcelable
 * code. writeToParcel writes times, total, securityDeposit and then the warnings, and
 * CarAvailabilityResultCreator reads them back in that same order, so any field that is added or
 * moved must change on both sides together.
 */
package com.raltatia.feature.checkout.model

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.api_getaround.model.response.Warning
import com.raltatia.feature.checkout.ui.current.components.caravailability.Times

data class CarAvailabilityResult(
    val times: Times,
    val total: String,
    val securityDeposit: String?,
    val warnings: List<Warning>?,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarAvailabilityResult> = CarAvailabilityResultCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        times.writeToParcel(out, flags)
        out.writeString(total)
        out.writeString(securityDeposit)
        // Flag 0 means null, and flag 1 means a list follows with its size, so an empty list comes
        // back as empty, not null.
        if (warnings == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(warnings.size)
            for (v in warnings) out.writeParcelable(v, flags)
        }
    }

    class CarAvailabilityResultCreator : Parcelable.Creator<CarAvailabilityResult> {
        override fun createFromParcel(parcel: Parcel): CarAvailabilityResult {
            val read = CarAvailabilityResult(
                times = Times.CREATOR.createFromParcel(parcel),
                total = parcel.readString()!!,
                securityDeposit = parcel.readString(),
                warnings = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val result = ArrayList<Warning?>(size)
                    for (v in 0 until size) {
                        result.add(parcel.readParcelable(CarAvailabilityResult::class.java.classLoader))
                    }
                    // readParcelable returns Warning?, so the list is built nullable and then cast
                    // unchecked to List<Warning>.
                    @Suppress("UNCHECKED_CAST")
                    result as List<Warning>
                },
            )
            return read
        }

        override fun newArray(size: Int): Array<CarAvailabilityResult?> {
            return arrayOfNulls(size)
        }
    }
}

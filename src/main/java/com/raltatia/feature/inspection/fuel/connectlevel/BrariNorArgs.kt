/*
 * Carries a trip and an optional BLE fuel percentage between screens. It is stored in a Bundle
 * under a single key and written to a Parcel field by field in a fixed order.
 */
package com.raltatia.feature.inspection.fuel.connectlevel

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.raltatia.api_getaround.model.Trip

data class BrariNorArgs(
    val trip: Trip,
    val bleFuelPercentage: Int?,
) : Parcelable {

    companion object {
        /**
         * The class's fully qualified name serves as the Bundle key, so toBundle and fromBundle
         * always agree on it.
         */
        private val BUNDLE_KEY = BrariNorArgs::class.java.name

        fun fromBundle(bundle: Bundle?): BrariNorArgs? = bundle?.getParcelable(BUNDLE_KEY)

        @JvmField
        val CREATOR = object : Parcelable.Creator<BrariNorArgs> {
            override fun createFromParcel(parcel: Parcel) = BrariNorArgs(
                with(parcel) { readParcelable(BrariNorArgs::class.java.classLoader)!! },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
            )
            override fun newArray(size: Int) = arrayOfNulls<BrariNorArgs>(size)
        }
    }

    fun toBundle() = bundleOf(
        BUNDLE_KEY to this,
    )

    // Parcelable

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeParcelable(trip, flags)
            // Null is written as a single 0, and a value as 1 followed by the number, so 42
            // becomes 1, 42. createFromParcel must read back in this same order.
            bleFuelPercentage.let { if (it == null) writeInt(0) else { writeInt(1); writeInt(it) } }
        }
    }
}

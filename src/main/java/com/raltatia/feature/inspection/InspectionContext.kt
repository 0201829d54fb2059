/*
 * Lists the four trip phases an inspection can belong to, each with a display title and a type
 * name string, and makes them parcelable by constant name.
 */
package com.raltatia.feature.inspection

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes

enum class InspectionContext(@StringRes val titleId: Int, val typeName: String) : Parcelable {
    START_TRIP(InspectionTypeTitles.START_OF_TRIP, "START_OF_TRIP"),
    DURING_TRIP(InspectionTypeTitles.DURING_TRIP, "DURING_TRIP"),
    END_TRIP(InspectionTypeTitles.END_OF_TRIP, "END_OF_TRIP"),
    OUT_OF_TRIP(InspectionTypeTitles.OUT_OF_TRIP, "OUT_OF_TRIP");

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes the constant name, not typeName, so START_TRIP travels as "START_TRIP";
        // createFromParcel maps it back with valueOf.
        out.writeString(this.name)
    }

    companion object CREATOR : Parcelable.Creator<InspectionContext> {
        override fun createFromParcel(parcel: Parcel): InspectionContext {
            return InspectionContext.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<InspectionContext?> {
            return arrayOfNulls(size)
        }
    }
}

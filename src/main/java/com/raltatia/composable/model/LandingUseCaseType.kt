/*
 * Maps landing use cases to a drawable resource id and makes them Parcelable: only the constant's
 * name is written, and the nested creator restores it through valueOf.
 */
package com.raltatia.composable.model

import android.os.Parcel
import android.os.Parcelable
import app.carcard.DrawableIds

enum class LandingUseCaseType(val resId: Int) : Parcelable {

    ERRANDS_TODAY(DrawableIds.landingUseCase),
    ERRANDS_TOMORROW(DrawableIds.landingUseCase),
    WEEKEND_TRIP(DrawableIds.landingUseCase),
    LONG_VACATION(DrawableIds.landingUseCase),
    WORK_COMMUTE(DrawableIds.landingUseCase);

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only the name is written, so a renamed or removed constant makes valueOf throw
        // IllegalArgumentException for a parcel written earlier.
        out.writeString(name)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<LandingUseCaseType> =
            LandingUseCaseCreator()
    }

    class LandingUseCaseCreator : Parcelable.Creator<LandingUseCaseType> {
        override fun createFromParcel(parcel: Parcel): LandingUseCaseType {
            // A null string fails on the !! with a NullPointerException before valueOf runs.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<LandingUseCaseType?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Lists the stages of the damage reporting flow and parcels a stage as its constant name.
 */
package com.raltatia.feature.inspection.damage.model

import android.os.Parcel
import android.os.Parcelable

/** Enum class describing general flow UI state. */
enum class InspectionDamageUiState : Parcelable {
    QUESTION,
    REPORT,
    PHOTO_CAPTURE,
    PHOTO_RETAKE,
    PHOTO_PREVIEW,
    DONE,
    NONE;

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The value is stored by name, so renaming a constant makes parcels written before the
        // rename unreadable.
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InspectionDamageUiState> = UiStateCreator()
    }

    class UiStateCreator : Parcelable.Creator<InspectionDamageUiState> {
        /**
         * valueOf throws IllegalArgumentException for a name that matches no constant.
         */
        override fun createFromParcel(parcel: Parcel): InspectionDamageUiState =
            valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<InspectionDamageUiState?> = arrayOfNulls(size)
    }
}

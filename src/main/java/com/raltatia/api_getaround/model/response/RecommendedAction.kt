/*
 * Pairs an Action with an integer priority and parcels both by nesting the Action's own parcel
 * data ahead of the priority.
 */
package com.raltatia.api_getaround.model.response

import android.os.Parcel
import android.os.Parcelable

data class RecommendedAction(val action: Action, val priority: Int) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel reads the Action first and only then the priority, so the int must stay
     * last on both sides.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        action.writeToParcel(out, flags)
        out.writeInt(priority)
    }

    companion object CREATOR : Parcelable.Creator<RecommendedAction> {
        override fun createFromParcel(parcel: Parcel): RecommendedAction {
            val action = Action.CREATOR.createFromParcel(parcel)
            val priority = parcel.readInt()
            return RecommendedAction(action, priority)
        }

        override fun newArray(size: Int): Array<RecommendedAction?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one approval criterion as a criterion name, an optional id, a status string and a list of
 * required user-action strings, and lets it pass through a Parcel. writeToParcel writes the four
 * fields in declaration order and CREATOR reads them back in that same order, so any field added
 * or reordered must change both sides. The companion constants are the id, status and action
 * strings that the extension predicates compare against.
 */
package com.raltatia.api_getaround.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ProgramApprovalCriterion(
    val criterion: String,
    val id: String?,
    val status: String, // USER_ACTION_REQUIRED, APPROVED, NOT_APPROVED
    val user_actions_required: List<String>
) : Parcelable {
    override fun describeContents(): Int = 0

    companion object {
        const val USER_MUST_UPDATE_ADDRESS = "USER_MUST_UPDATE_ADDRESS"
        const val HAS_NO_HOME_ADDRESS = "HAS_NO_HOME_ADDRESS"
        const val HAS_HOME_ADDRESS_PICKED = "HAS_HOME_ADDRESS_PICKED"
        const val INELIGIBLE_FOR_INSURANCE = "INELIGIBLE_FOR_INSURANCE"
        const val NOT_APPROVED = "NOT_APPROVED"
        const val APPROVED = "APPROVED"
        const val USER_ACTION_REQUIRED = "USER_ACTION_REQUIRED"

        @JvmField
        val CREATOR = object : Parcelable.Creator<ProgramApprovalCriterion> {
            // criterion, status and the action list are asserted non-null on read, so a parcel
            // carrying null for any of them throws here; only id may come back as null.
            override fun createFromParcel(parcel: Parcel): ProgramApprovalCriterion = ProgramApprovalCriterion(
                criterion = parcel.readString()!!,
                id = parcel.readString(),
                status = parcel.readString()!!,
                user_actions_required = parcel.createStringArrayList()!!
            )

            override fun newArray(size: Int): Array<ProgramApprovalCriterion?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(criterion)
        out.writeString(id)
        out.writeString(status)
        // writeStringList pairs with createStringArrayList above: an empty list round-trips as
        // empty.
        out.writeStringList(user_actions_required)
    }
}

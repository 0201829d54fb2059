/*
 * Pairs a program name and status with its list of approval criteria, parcelled by hand. The list
 * is written as a count followed by each criterion's own data, then the two strings, and Creator
 * reads them back in that order. program and status are not nullable, so the reader uses !!, which
 * throws if the parcel held null.
 */
package com.raltatia.api_getaround.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ProgramApproval(
    val criteria: List<ProgramApprovalCriterion>,
    val program: String,
    val status: String
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(criteria.size)
        criteria.forEach { it.writeToParcel(out, flags) }

        writeString(program)
        writeString(status)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ProgramApproval> = Creator()

        const val PROGRAM_DRIVE_WITH_UBER = "DRIVE_WITH_UBER"
        const val HOME_ADDRESS_REQUIRED = "HOME_ADDRESS_REQUIRED"
    }

    class Creator : Parcelable.Creator<ProgramApproval> {
        override fun createFromParcel(parcel: Parcel): ProgramApproval? = with(parcel) {
            // The count also sizes the list up front. A count of 0 gives an empty list, and
            // otherwise the loop counts down until that many criteria are read.
            var readSize = readInt()
            val criteria = ArrayList<ProgramApprovalCriterion>(readSize)
            while (readSize-- > 0) criteria.add(ProgramApprovalCriterion.CREATOR.createFromParcel(parcel))

            val program = readString()

            val status = readString()

            ProgramApproval(criteria, program!!, status!!)
        }

        override fun newArray(size: Int): Array<ProgramApproval?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds a Parcelable approval record that pairs a status and a use string with its list of program
 * approvals.
 */
package com.raltatia.api_getaround.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class UseApproval(
        val programs: List<ProgramApproval>,
        val status: String,
        val use: String
) : Parcelable {
    companion object {
        const val USE_RIDESHARE = "RIDESHARE"
    }
}

/*
 * Defines each damage or safety question as an enum entry carrying the string ids its question and
 * report screens show, plus optional link, information sheet, description and incentive settings.
 * Entries travel between screens as Parcelables written by name only, so the receiving side gets
 * the same entry back with its constructor values from the enum itself.
 */
package com.raltatia.feature.inspection.damage.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import com.raltatia.android.R

/**
 * The damage and safety questions of the inspections, with the texts each one shows on its
 * question and report screens.
 */
enum class InspectionDamageType(
    @StringRes val questionTitleResId: Int?,
    @StringRes val reportIssuesTitleResId: Int,
    @StringRes val questionContentResId: Int?,
    @StringRes val questionContentInformationLinkResId: Int? = null,
    internal val moreAboutDamageInformation: InspectionDamageInformation? = null,
    val includeDamageReportingIncentive: Boolean = false,
    @StringRes val questionDescriptionResId: Int? = null,
    @StringRes val questionDescriptionLinkResId: Int? = null,
    @StringRes val questionDescriptionWebLinkResId: Int? = null,
) : Parcelable {
    /**
     * The START_TRIP and CAR variants share every text; includeDamageReportingIncentive is true
     * only for START_TRIP_EXTERIOR and START_TRIP_INTERIOR.
     */
    START_TRIP_EXTERIOR_DAMAGE_INSPECTION(
        R.string.inspection_damage_exterior_title, R.string.inspection_damage_exterior_report_title,
        R.string.inspection_damage_exterior_question, R.string.inspection_damage_more_link,
        InspectionDamageInformation(R.string.inspection_damage_information_title, R.string.inspection_damage_information_content),
        includeDamageReportingIncentive = true,
    ),
    CAR_EXTERIOR_DAMAGE_INSPECTION(
        R.string.inspection_damage_exterior_title, R.string.inspection_damage_exterior_report_title,
        R.string.inspection_damage_exterior_question, R.string.inspection_damage_more_link,
        InspectionDamageInformation(R.string.inspection_damage_information_title, R.string.inspection_damage_information_content),
    ),
    START_TRIP_INTERIOR_DAMAGE_INSPECTION(
        R.string.inspection_damage_interior_title, R.string.inspection_damage_interior_report_title,
        R.string.inspection_damage_interior_question, R.string.inspection_damage_more_link,
        InspectionDamageInformation(R.string.inspection_damage_information_title, R.string.inspection_damage_information_content),
        includeDamageReportingIncentive = true,
    ),
    CAR_INTERIOR_DAMAGE_INSPECTION(
        R.string.inspection_damage_interior_title, R.string.inspection_damage_interior_report_title,
        R.string.inspection_damage_interior_question, R.string.inspection_damage_more_link,
        InspectionDamageInformation(R.string.inspection_damage_information_title, R.string.inspection_damage_information_content),
    ),
    /**
     * With only three positional texts, the defaults leave questionContentInformationLinkResId and
     * moreAboutDamageInformation null, so screens must handle their absence for this entry and
     * POST_TRIP.
     */
    CAR_INTERIOR_ISSUE_INSPECTION(
        R.string.inspection_interior_issue_title, R.string.inspection_interior_issue_report_title,
        R.string.inspection_interior_issue_question,
    ),
    /**
     * The safety entries skip the link and the information sheet, so their description ids must be
     * passed as named arguments; the START_TRIP and DURING_TRIP variants carry the same texts.
     */
    START_TRIP_SAFETY_INSPECTION(
        R.string.inspection_safety_title, R.string.inspection_safety_report_title,
        R.string.inspection_safety_question,
        questionDescriptionResId = R.string.inspection_safety_description,
        questionDescriptionLinkResId = R.string.inspection_safety_description_link,
    ),
    DURING_TRIP_SAFETY_INSPECTION(
        R.string.inspection_safety_title, R.string.inspection_safety_report_title,
        R.string.inspection_safety_question,
        questionDescriptionResId = R.string.inspection_safety_description,
        questionDescriptionLinkResId = R.string.inspection_safety_description_link,
    ),
    POST_TRIP_DAMAGE_INSPECTION(
        R.string.inspection_post_trip_damage_title, R.string.inspection_post_trip_damage_report_title,
        R.string.inspection_post_trip_damage_question,
    );

    /**
     * No file descriptors are written, so the contents mask is 0.
     */
    override fun describeContents(): Int = 0

    /**
     * valueOf throws IllegalArgumentException for a name with no entry, so renaming an entry makes
     * parcels written under the old name unreadable.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    /**
     * Naming the companion CREATOR makes Kotlin expose it as the static CREATOR field that
     * Parcelable looks up.
     */
    companion object CREATOR : Parcelable.Creator<InspectionDamageType> {
        /**
         * Reads back the name written above; a null string fails at !! and an unknown name makes
         * valueOf throw.
         */
        override fun createFromParcel(parcel: Parcel): InspectionDamageType = valueOf(parcel.readString()!!)

        /**
         * The array starts filled with nulls, which is why its element type is nullable.
         */
        override fun newArray(size: Int): Array<InspectionDamageType?> = arrayOfNulls(size)
    }
}

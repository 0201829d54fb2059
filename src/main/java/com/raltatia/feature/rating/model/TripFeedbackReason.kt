/*
 * Pairs each trip feedback reason with a display string resource and the value sent to the server.
 * The enum parcels itself by constant name, and CREATOR rebuilds the exact constant with valueOf.
 */
package com.raltatia.feature.rating.model

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.android.R

/**
 * A list of feedback reason text and corresponding server-side enumeration pairings
 *
 * @property resId The string resource ID for the display text
 * @property serverEnum The string representation to transmit to the server
 */
enum class TripFeedbackReason(val resId: Int, val serverEnum: String) : Parcelable {
    DAMAGE(R.string.feedback_reason_damage, "DAMAGE"),
    MAINTENANCE(R.string.feedback_reason_maintenance, "MAINTENANCE"),
    SAFETY(R.string.feedback_reason_safety, "SAFETY"),
    CLEANLINESS(R.string.feedback_reason_cleanliness, "CLEANLINESS"),
    ODOR(R.string.feedback_reason_odor, "ODOR"),
    /**
     * Server values are not unique: LOW_FUEL, FUEL and DID_NOT_REFUEL all send "FUEL", and
     * PICKUP_RETURN and LATE_RETURN both send "PICKUP_RETURN". A serverEnum therefore cannot be
     * mapped back to a single constant.
     */
    LOW_FUEL(R.string.feedback_reason_low_fuel, "FUEL"),
    FUEL(R.string.feedback_reason_fuel, "FUEL"),
    LISTING(R.string.feedback_reason_listing_accuracy, "LISTING"),
    PICKUP_RETURN(R.string.feedback_reason_pickup_or_return, "PICKUP_RETURN"),
    GREAT_CONDITION(R.string.feedback_reason_great_condition, "GREAT_CONDITION"),
    CAR_RAN_WELL(R.string.feedback_reason_car_runs_great, "CAR_RAN_WELL"),
    DID_NOT_REFUEL(R.string.feedback_reason_did_not_refuel, "FUEL"),
    /**
     * NOT_PARKING_PROPERLY is the only constant that sends "PARKING".
     */
    NOT_PARKING_PROPERLY(R.string.feedback_reason_not_parking_properly, "PARKING"),
    LATE_RETURN(R.string.feedback_reason_late_return, "PICKUP_RETURN");

    /**
     * The parcel stores name rather than serverEnum because serverEnum repeats across constants.
     * For example, storing "FUEL" could not say whether LOW_FUEL or DID_NOT_REFUEL was chosen.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.writeString(name)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TripFeedbackReason> {
            // valueOf throws IllegalArgumentException if the string is not a current constant
            // name.
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<TripFeedbackReason?> {
                return arrayOfNulls(size)
            }
        }
    }
}

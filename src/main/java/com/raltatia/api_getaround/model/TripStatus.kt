/*
 * Holds one status record for a trip: when and by whom it changed, which updates are allowed, a
 * reason and the status value. It can pass between Android components as a Parcelable. The
 * companion supplies the expected strings for value, a create factory whose arguments all default
 * to null, and the CREATOR that Android uses to rebuild instances. writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order, because a Parcel is read back
 * sequentially.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

/**
 * # Trip Status
 *
 * The current status of the trip
 */
data class TripStatus(
  val changed_at: DateTime?,
  val changed_by_role: String?,
  val changed_by_user_id: String?,
  val updates_allowed: List<String>?,
  val reason: String?,
  val value: String?
) : Parcelable {
  companion object {
    /**
     * Candidate strings for value; value itself is an unchecked String, so any other text is kept
     * as it is.
     */
    const val STATUS_UPCOMING = "RENTER_TRIP_UPCOMING"
    const val STATUS_STARTING_SOON = "RENTER_TRIP_STARTING_SOON"
    const val STATUS_STARTING = "RENTER_TRIP_STARTING"
    const val RENTER_TRIP_CREATED = "RENTER_TRIP_CREATED"
    const val RENTER_TRIP_FINALIZING_BOOKING = "RENTER_TRIP_FINALIZING_BOOKING"
    const val STATUS_IN_PROGRESS = "RENTER_TRIP_IN_PROGRESS"
    const val RENTER_TRIP_PROVISIONALLY_ENDED = "RENTER_TRIP_PROVISIONALLY_ENDED"
    const val STATUS_ENDING_SOON = "RENTER_TRIP_ENDING_SOON"
    const val STATUS_ENDED = "RENTER_TRIP_ENDED"
    const val STATUS_CANCELED = "RENTER_TRIP_CANCELED"
    const val RENTER_TRIP_LATE = "RENTER_TRIP_LATE"
    const val RENTER_TRIP_IN_RETURN_WINDOW = "RENTER_TRIP_IN_RETURN_WINDOW"
    const val RENTER_TRIP_OVERDUE = "RENTER_TRIP_OVERDUE"
    const val RENTER_TRIP_FAILED = "RENTER_TRIP_FAILED"
    const val RENTER_TRIP_RECOVERY = "RENTER_TRIP_RECOVERY"
    const val RENTER_TRIP_CHARGING = "RENTER_TRIP_CHARGING"
    const val RENTER_TRIP_PERFORMING_FRAUD_CHECK = "RENTER_TRIP_PERFORMING_FRAUD_CHECK"
    const val RENTER_TRIP_VERIFYING_GOVERNMENT_ID = "RENTER_TRIP_VERIFYING_GOVERNMENT_ID"

    /**
     * Exposed as a static field so the Android framework can find CREATOR by reflection when
     * unparcelling.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<TripStatus> = Creator()

    /**
     * Calling create() with no arguments gives a status whose six fields are all null.
     */
    fun create(
      changed_at: DateTime? = null,
      changed_by_role: String? = null,
      changed_by_user_id: String? = null,
      updates_allowed: List<String>? = null,
      reason: String? = null,
      value: String? = null
    ): TripStatus {
      return TripStatus(changed_at, changed_by_role, changed_by_user_id, updates_allowed, reason, value)
    }
  }

  class Creator : Parcelable.Creator<TripStatus> {
    override fun createFromParcel(parcel: Parcel): TripStatus {
      // Reads in the order writeToParcel writes: a serializable time, two strings, a string list
      // and two strings. Reordering either side shifts every later field.
      return TripStatus(
        changed_at = parcel.readSerializable() as DateTime?,
        changed_by_role = parcel.readString(),
        changed_by_user_id = parcel.readString(),
        updates_allowed = parcel.createStringArrayList(),
        reason = parcel.readString(),
        value = parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<TripStatus?> {
      return arrayOfNulls(size)
    }
  }

  /**
   * Returns 0 because no file descriptors are written into the parcel.
   */
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // changed_at goes through Java serialization, which relies on DateTime being Serializable; a
    // null is written and read back as null.
    dest.writeSerializable(changed_at)
    dest.writeString(changed_by_role)
    dest.writeString(changed_by_user_id)
    dest.writeStringList(updates_allowed)
    dest.writeString(reason)
    dest.writeString(value)
  }
}

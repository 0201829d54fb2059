/*
 * Carries the details of one trip into the rating experience as a Parcelable, built from either a
 * newer Trip or an older SmallRental. Both factory methods return null when there is no usable
 * identifier, so every instance has a non-blank tripId. writeToParcel and CREATOR.createFromParcel
 * pass the eleven fields positionally, so they must keep the same field order and the same read
 * and write call for each field.
 */
package com.raltatia.feature.rating.model

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.ExpandedUser
import com.raltatia.api_getaround.model.Name
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.TripReservation
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.api_old.getaround3.model.data.TinyCar
import com.raltatia.api_old.getaround3.model.data.TinyUser
import org.joda.time.DateTime

/**
 * Data transmitted to the rating experience which describes the trip for which the user is providing feedback
 */
data class FeedbackTripInfo(
    val tripId: String,
    val carPhotoUrl: String? = null,
    val carOwnerFirstName: String? = null,
    val carOwnerMaskedName: String? = null,
    val carModel: String? = null,
    val carYear: String? = null,
    val carName: String? = null,
    val startsAt: DateTime? = null,
    val endsAt: DateTime? = null,
    val renterName: String? = null,
    val renterPhotoUrl: String? = null
) : Parcelable {

    /**
     * The start and end DateTime values go through writeSerializable rather than as strings. Any
     * field added, removed or reordered here must change createFromParcel in the same way, or
     * later fields will be read into the wrong slots.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(tripId)
        out.writeString(carPhotoUrl)
        out.writeString(carOwnerFirstName)
        out.writeString(carOwnerMaskedName)
        out.writeString(carModel)
        out.writeString(carYear)
        out.writeString(carName)
        out.writeSerializable(startsAt)
        out.writeSerializable(endsAt)
        out.writeString(renterName)
        out.writeString(renterPhotoUrl)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FeedbackTripInfo> {
            // The !! on the first read holds because tripId is non-null and always written first.
            // The two readSerializable casts mirror the two writeSerializable calls and may yield
            // null.
            override fun createFromParcel(parcel: Parcel) = FeedbackTripInfo(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as DateTime?,
                parcel.readSerializable() as DateTime?,
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<FeedbackTripInfo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * isNullOrBlank rejects null, "" and whitespace-only ids such as "  ", so the trip.id!!
         * below cannot throw. Every other field is read through safe calls and stays null when any
         * link in its chain is missing.
         */
        fun fromTrip(trip: Trip): FeedbackTripInfo? = if (trip.id.isNullOrBlank()) {
            null
        } else {
            // The renter name slot takes the renter's masked name, while the owner gets both a
            // first name and a masked name.
            FeedbackTripInfo(
                trip.id!!,
                trip.car?.primaryPhoto,
                trip.car?.owner?.name?.first,
                trip.car?.owner?.name?.masked,
                trip.car?.model,
                trip.car?.year,
                trip.car?.name,
                trip.reservation?.startsAt,
                trip.reservation?.endsAt,
                trip.renter?.name?.masked,
                trip.renter?.photo
            )
        }

        /**
         * The legacy rental's request_id becomes tripId, with the same blank check as fromTrip.
         * The fields fill by position: owner full_name goes into the carOwnerMaskedName slot,
         * create_date into startsAt and dropoff_date into endsAt.
         */
        fun fromRental(rental: SmallRental): FeedbackTripInfo? = if (rental.request_id.isNullOrBlank()) {
            null
        } else {
            FeedbackTripInfo(
                rental.request_id!!,
                rental.car?.photo_url,
                rental.owner?.first_name,
                rental.owner?.full_name,
                rental.car?.model,
                rental.car?.year,
                rental.car?.car_name,
                rental.create_date,
                rental.dropoff_date,
                rental.renter?.full_name,
                rental.renter?.photo_url
            )
        }
    }
}

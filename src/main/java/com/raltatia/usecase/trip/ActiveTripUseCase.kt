/*
 * Picks one current trip for a renter and emits it as an RxJava Single. execute checks the renter
 * id, then reads either the local repository or the remote renter-trips call first, falling back
 * to the other source only when the first gives an empty list. Both sources pass through the same
 * isActiveOrUpcoming filter, and the remote call is composed with
 * AuthRxTransformers.singleLogoutOn401 using the session manager. The remaining trips are sorted
 * by reservation start, latest first, and the first is emitted, or a shared empty trip when none
 * remain.
 */
package com.raltatia.usecase.trip

import android.os.Parcel
import android.os.Parcelable
import app.auth2.AuthRxTransformers
import app.di2.SessionManager
import app.repo2.TripRepo
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.extensions.isActiveOrStartingSoon
import com.raltatia.api_getaround.model.extensions.isUpcoming
import app.usecase.RxUseCase
import io.reactivex.Single
import javax.inject.Inject

class ActiveTripUseCase @Inject constructor(
    private val tripRepository: TripRepo,
    private val connector: SessionManager
) : RxUseCase<ActiveTripUseCase.InputDataModel, Trip> {

    companion object {
        /**
         * Created once and returned for every no-trip result, so each empty result is this same
         * object.
         */
        private val EMPTY_TRIP = Trip.create()

        fun getEmptyTrip(): Trip {
            return EMPTY_TRIP
        }

    }

    /**
     * Converts each stored entity with toTrip and keeps only trips passing isActiveOrUpcoming; no
     * renter id is applied here, so stored trips of any renter can pass.
     */
    private fun cachedTrips(): Single<List<Trip>> {
        return tripRepository.getTrips().map { tripEntities ->
            tripEntities.map {
                it.toTrip()
            }.filter { isActiveOrUpcoming(it) }
        }
    }

    /**
     * Asks for the renter's trips with status ACTIVE and a reduced field set, then applies the
     * same local filter; the list can still come back empty, which execute treats as the cue to
     * read the cache.
     */
    private fun remoteTripsNet(renterId: String) : Single<List<Trip>> {
        return tripRepository.getAllTripsByRenter(
            renterId,
            listOf("ACTIVE"),
            fields = "items{id,status,reservation,deprecated_rental_id}"
        ).map { trips ->
            trips.filter {
                isActiveOrUpcoming(it)
            }
        }.compose(AuthRxTransformers.singleLogoutOn401(connector))
    }

    // Active or upcoming trips whose reservation start and end both pass their date checks
    private fun isActiveOrUpcoming(it: Trip) = (it.isActiveOrStartingSoon() || it.isUpcoming()) &&
            it.reservation?.startsAt?.isBeforeNow() == true && it.reservation?.endsAt?.isAfterNow() == true


    /**
     * isFromCache defaults to true, so lookups are cache-first unless false is passed; a null
     * renter id is allowed here but execute rejects it.
     */
    class InputDataModel(
        private val renterId: String?,
        private val isFromCache: Boolean = true
    ) : Parcelable, Any() {


        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<InputDataModel> = object : Parcelable.Creator<InputDataModel> {
                    override fun createFromParcel(input: Parcel) : InputDataModel {
                        return InputDataModel(input)
                    }

                    override fun newArray(size: Int): Array<InputDataModel?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        /**
         * Reads in the order writeToParcel writes, string then int, and any non-zero int reads
         * back as true.
         */
        private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt() != 0
        )

        override fun describeContents(): Int = 0

        override fun writeToParcel(output: Parcel, flags: Int) {
            output.writeString(this.renterId)
            output.writeInt(if(this.isFromCache) 1 else 0)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is InputDataModel) return false

            if (renterId != other.renterId) return false
            if (isFromCache != other.isFromCache) return false

            return true
        }

        override fun toString(): String {
            return "InputDataModel(renterId=$renterId, fromCache=$isFromCache)"
        }

        /**
         * Agrees with equals: a null renter id contributes 0, so a null id with the cache flag
         * true hashes to 31 * 0 + 1 = 1.
         */
        override fun hashCode(): Int {
            var result = renterId?.hashCode() ?: 0
            result = 31 * result + if (isFromCache) 1 else 0
            return result
        }

        fun isFromCache() : Boolean {
            return this.isFromCache
        }

        fun getRenterId(): String? {
            return this.renterId
        }
    }

    override fun getRxSingle(input: InputDataModel): Single<Trip> = execute(input)

    fun execute(inputData: InputDataModel) : Single<Trip> {

        val renterId = inputData.getRenterId()
        // Null, empty or whitespace-only ids skip the lookup and fall through to the error Single
        // below.
        if(!renterId.isNullOrBlank()) {
            // Wrapping the flag in Single.just defers the choice of source until subscription.
            return Single.just(inputData.isFromCache()).flatMap { isCache ->
                if(isCache) {
                    // Get from cache first. If no data in cache fetch from net
                    cachedTrips().flatMap { cachedTrips ->
                        if(cachedTrips.isEmpty()) {
                            remoteTripsNet(renterId)
                        } else {
                            Single.just(cachedTrips)
                        }
                    }
                } else {
                    // Get from net first. If no data in net fetch from cache
                    remoteTripsNet(renterId).flatMap { remoteTrips ->
                        if(remoteTrips.isEmpty()) {
                            cachedTrips()
                        } else {
                            Single.just(remoteTrips)
                        }
                    }
                }
            }.flatMap { listOfTrips ->
                if (listOfTrips.isEmpty()) {
                    Single.just(getEmptyTrip())
                } else {
                    // compareValues ranks null below any date, and the swapped arguments reverse
                    // that, so starts of 9:00, 10:00 and null sort as 10:00, 9:00, null.
                    val sortedList = listOfTrips.sortedWith(kotlin.Comparator { previousTrip: Trip, nextTrip: Trip ->
                        // Reverse order: latest active date first
                        compareValues(
                            nextTrip.reservation?.startsAt,
                            previousTrip.reservation?.startsAt
                        )
                    })

                    // The list is non-empty in this branch, so index 0 exists and holds the latest
                    // start.
                    Single.just(sortedList[0])
                }
            }
        }

        return Single.error(IllegalStateException("Renter id is missing"))
    }
}

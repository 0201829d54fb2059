/*
 * Carries trip deep-link events from a poster to observers within one activity scope. postEvent
 * pushes into a PublishSubject, and observeEvents exposes it subscribed on the computation
 * scheduler with delivery on the Android main thread. Because a PublishSubject keeps no history,
 * an event posted before anyone subscribes is not delivered to later subscribers. The event model
 * and its EventType are Parcelable, with the type stored as its enum name.
 */
package com.raltatia.usecase.trip

import android.os.Parcel
import android.os.Parcelable
import dagger.hilt.android.scopes.ActivityScoped
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

@ActivityScoped
class TripDeepLinkUseCase @Inject constructor() {

    /**
     * Hot subject shared by all observers of this instance; each onNext reaches every subscriber
     * present at that moment.
     */
    private val eventSubject: PublishSubject<TripDeepLinkEventModel> = PublishSubject.create()

    fun observeEvents(): Observable<TripDeepLinkEventModel> {
        // observeOn moves every callback to the main thread, whatever thread called postEvent.
        return eventSubject.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
    }

    fun postEvent(deepLinkEventModel: TripDeepLinkEventModel) {
        eventSubject.onNext(deepLinkEventModel)
    }

    class TripDeepLinkEventModel(
        private val renterId: String,
        private val eventType: EventType
    ) : Parcelable, Any() {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TripDeepLinkEventModel> = object : Parcelable.Creator<TripDeepLinkEventModel> {
                override fun createFromParcel(input: Parcel) : TripDeepLinkEventModel {
                    return TripDeepLinkEventModel(input)
                }

                override fun newArray(size: Int): Array<TripDeepLinkEventModel?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Reads the renter id and then hands the parcel to EventType's creator, mirroring the
         * write order; a null string in the parcel throws through the !! operator.
         */
        private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            EventType.CREATOR.createFromParcel(parcel)
        )

        override fun describeContents(): Int = 0

        override fun writeToParcel(output: Parcel, flags: Int) {
            output.writeString(this.renterId)
            // The type goes after the renter id so the Parcel constructor can read both back in
            // the same order.
            this.eventType.writeToParcel(output, flags)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TripDeepLinkEventModel) return false

            if (renterId != other.renterId) return false
            if (eventType != other.eventType) return false

            return true
        }

        override fun hashCode(): Int {
            var result = renterId.hashCode()
            result = 31 * result + eventType.hashCode()
            return result
        }

        override fun toString(): String {
            return "TripDeepLinkEventModel(renterId=$renterId, eventType=$eventType)"
        }

        fun getEventType() : EventType {
            return this.eventType
        }

        fun getRenterId() : String {
            return this.renterId
        }

    }


    enum class EventType : Parcelable {
        ACTIVE_TRIP, TRIP_EXTENSION;


        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<EventType> = object : Parcelable.Creator<EventType> {
                override fun createFromParcel(input: Parcel) : EventType {
                    // valueOf throws IllegalArgumentException for any stored name other than
                    // ACTIVE_TRIP or TRIP_EXTENSION.
                    return EventType.valueOf(input.readString()!!)
                }

                override fun newArray(size: Int): Array<EventType?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Stores the constant's name rather than its ordinal, so reading back depends on
            // names, not declaration order.
            out.writeString(name)
        }
    }
}

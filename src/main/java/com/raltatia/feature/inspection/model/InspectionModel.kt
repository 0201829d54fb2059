/*
 * Makes the inspected car, and for trip inspections the trip and its context, passable through a
 * Parcel. CarInspection always has the OUT_OF_TRIP context and writes only the car. TripInspection
 * writes the trip and then the context, and its creator must read them back in that same order.
 * The base car of a TripInspection is taken from its trip.
 */
package com.raltatia.feature.inspection.model

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.inspection.InspectionContext

sealed class InspectionModel(open val car: Car, open val inspectionContext: InspectionContext) : Parcelable {

    data class CarInspection(override val car: Car) :
        InspectionModel(car, InspectionContext.OUT_OF_TRIP) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(car, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CarInspection> = CarInspectionCreator()
        }


        class CarInspectionCreator : Parcelable.Creator<CarInspection> {
            override fun createFromParcel(parcel: Parcel): CarInspection {
                // Reads only the car, because the constructor fixes the context to OUT_OF_TRIP. A
                // null car in the parcel throws here.
                return CarInspection(
                    car = parcel.readParcelable(CarInspection::class.java.classLoader)!!,
                )
            }

            override fun newArray(size: Int): Array<CarInspection?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * trip.car must not be null. A trip without a car throws NullPointerException on construction,
     * and that includes a trip rebuilt from a parcel.
     */
    data class TripInspection(val trip: Trip, override val inspectionContext: InspectionContext) :
        InspectionModel(trip.car!!, inspectionContext) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(trip, flags)
            // The context is written after the trip, and createFromParcel reads it in that same
            // order. Reordering either side breaks unparcelling.
            inspectionContext.writeToParcel(out, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TripInspection> = TripInspectionCreator()
        }

        class TripInspectionCreator : Parcelable.Creator<TripInspection> {
            override fun createFromParcel(parcel: Parcel): TripInspection {
                return TripInspection(
                    trip = parcel.readParcelable(TripInspection::class.java.classLoader)!!,
                    inspectionContext = InspectionContext.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<TripInspection?> {
                return arrayOfNulls(size)
            }
        }
    }
}

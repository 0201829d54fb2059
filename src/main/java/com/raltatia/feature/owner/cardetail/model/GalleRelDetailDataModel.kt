/*
 * Holds the car fields the car detail screen shows and carries them across Android Parcel
 * boundaries. fromCar builds an instance from the API Car, turning missing text into empty strings
 * and deriving the fuel, battery and feedback pill values. writeToParcel and
 * ParcelCreator.createFromParcel form a hand-written pair that writes and reads every field in the
 * same fixed order. Nullable numbers and list entries carry a leading 0/1 presence flag, and enums
 * travel as their names. A change to one side must be mirrored in the other, or later fields are
 * read from the wrong bytes.
 */
package com.raltatia.feature.owner.cardetail.model

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.CarBatteryHealth
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.CarStatus
import app.checkout.model.NegativePill
import app.checkout.model.PositivePill
import org.joda.time.DateTime

/**
 * Data class containing the needed information for the CarDetail screen.
 */
data class GalleRelDetailDataModel(
    val name: String,
    val make: String,
    val model: String,
    val year: String,
    val photoUrl: String?,
    val status: CarStatus?,
    val fuelPercentage: Int?,
    val isFuelInaccurate: Boolean,
    val fuelUpdatedAt: DateTime?,
    val batteryLabelId: String?,
    val batteryVoltage: Float?,
    val batteryHealth: CarBatteryHealth,
    val positivePills: List<PositivePill?>,
    val negativePills: List<NegativePill?>
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(make)
        out.writeString(model)
        out.writeString(year)
        out.writeString(photoUrl)
        out.writeParcelable(status, flags)
        // A presence flag comes before the value, so null writes 0 alone and 57 writes 1 then 57;
        // batteryVoltage follows the same pattern.
        if (fuelPercentage == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(fuelPercentage)
        }
        out.writeInt(if (isFuelInaccurate) 1 else 0)
        out.writeSerializable(fuelUpdatedAt)
        out.writeString(batteryLabelId)
        if (batteryVoltage == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(batteryVoltage)
        }
        // Enums are written by name, and the reader calls valueOf, which throws if the name is not
        // a constant of the enum on the reading side.
        out.writeString(batteryHealth.name)
        // Each list is written as its size, then one flag per entry and the pill name for each
        // non-null entry, so [A, null] writes 2, 1, A, 0.
        out.writeInt(positivePills.size)
        positivePills.forEach { pill ->
            if (pill == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeString(pill.name)
            }
        }
        out.writeInt(negativePills.size)
        negativePills.forEach { pill ->
            if (pill == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeString(pill.name)
            }
        }
    }

    class ParcelCreator : Parcelable.Creator<GalleRelDetailDataModel> {
        override fun createFromParcel(parcel: Parcel): GalleRelDetailDataModel {
            val name = parcel.readString()!!
            val make = parcel.readString()!!
            val model = parcel.readString()!!
            val year = parcel.readString()!!
            val photoUrl = parcel.readString()
            // Reading mirrors writeToParcel step for step, and this class loader is used to find
            // CarStatus while unparcelling it.
            val status = parcel.readParcelable<CarStatus>(GalleRelDetailDataModel::class.java.classLoader)
            // The flag is read first, and the following int is consumed as the value only when the
            // flag is not 0.
            val fuelPercentage: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
            val isFuelInaccurate = parcel.readInt() != 0
            val fuelUpdatedAt = parcel.readSerializable() as DateTime?
            val batteryLabelId = parcel.readString()
            val batteryVoltage: Float? = if (parcel.readInt() == 0) null else parcel.readFloat()
            val batteryHealth = CarBatteryHealth.valueOf(parcel.readString()!!)
            // size is reassigned below to the negative list's count, which can only be read after
            // every positive entry has been consumed.
            var size = parcel.readInt()
            val positivePills = ArrayList<PositivePill?>(size).apply {
                repeat(size) {
                    if (parcel.readInt() == 0) {
                        add(null)
                    } else {
                        add(PositivePill.valueOf(parcel.readString()!!))
                    }
                }
            }
            size = parcel.readInt()
            val negativePills = ArrayList<NegativePill?>(size).apply {
                repeat(size) {
                    if (parcel.readInt() == 0) {
                        add(null)
                    } else {
                        add(NegativePill.valueOf(parcel.readString()!!))
                    }
                }
            }

            return GalleRelDetailDataModel(
                name,
                make,
                model,
                year,
                photoUrl,
                status,
                fuelPercentage,
                isFuelInaccurate,
                fuelUpdatedAt,
                batteryLabelId,
                batteryVoltage,
                batteryHealth,
                positivePills,
                negativePills
            )
        }

        override fun newArray(size: Int): Array<GalleRelDetailDataModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android framework looks
         * for a Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<GalleRelDetailDataModel> = ParcelCreator()

        /**
         * Create an [GalleRelDetailDataModel] object from an API [Car] object.
         */
        fun fromCar(car: Car) = run {
            // Both lists stay empty when the car has no feedbackRating; otherwise the pill helpers
            // build them from that rating.
            var positivePills = emptyList<PositivePill?>()
            var negativePills = emptyList<NegativePill?>()
            car.feedbackRating?.let { rating ->
                positivePills = PositivePill.getPositiveReasons(rating)
                negativePills = NegativePill.getNegativeReasons(rating)
            }
            // Missing text fields become empty strings. Fuel is marked inaccurate only when the
            // tank source value equals INSPECTION. The battery label is looked up in
            // statusLabelIds using the battery status, and it is null when the status or the
            // lookup result is missing.
            GalleRelDetailDataModel(
                car.name ?: "",
                car.make ?: "",
                car.model ?: "",
                car.year ?: "",
                car.primaryPhoto,
                car.status,
                car.fuel?.tankVolumes?.percent,
                car.fuel?.tankVolumes?.source?.value == "INSPECTION",
                car.fuel?.tankVolumes?.updatedAt,
                car.battery?.status?.let { car.battery?.statusLabelIds?.get(it) },
                car.battery?.voltage,
                CarBatteryHealth.fromCarBattery(car.battery),
                positivePills,
                negativePills
            )
        }
    }
}

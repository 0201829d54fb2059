/*
 * Holds the inputs for a car availability step as a Parcelable value with field-by-field equality
 * and hashing. writeToParcel writes the fields in a fixed order and puts an int flag before each
 * nullable number and before the nested Times. CarAvailabilityInputsCreator reads them back in
 * exactly that order, so the writer and reader must be changed together. CREATOR is the static
 * field Android looks up to rebuild instances.
 */
package com.raltatia.feature.checkout.ui.current.components.caravailability

import android.os.Parcel
import android.os.Parcelable

class CarAvailabilityInputs(
  val use: String,
  val carId: String,
  val carName: String?,
  val carTimeZone: String?,
  val priceHourly: Float?,
  val totalPrice: Float?,
  val initialTimes: Times?,
) : Parcelable {
  public override fun describeContents(): Int = 0

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CarAvailabilityInputs) return false
    if (use != other.use) return false
    if (carId != other.carId) return false
    if (carName != other.carName) return false
    if (carTimeZone != other.carTimeZone) return false
    if (priceHourly != other.priceHourly) return false
    if (totalPrice != other.totalPrice) return false
    if (initialTimes != other.initialTimes) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = use.hashCode()
    result = 31 * result + carId.hashCode()
    result = 31 * result + (carName?.hashCode() ?: 0)
    result = 31 * result + (carTimeZone?.hashCode() ?: 0)
    // The nullable Float goes through Kotlin's Any?.hashCode extension, so a null price adds 0,
    // the same as the nullable strings above.
    result = 31 * result + priceHourly.hashCode()
    result = 31 * result + totalPrice.hashCode()
    result = 31 * result + (initialTimes?.hashCode() ?: 0)
    return result
  }

  public override fun toString(): String =
      "CarAvailabilityInputs(use=" + use +", carId=" + carId +", carName=" + carName +
      ", carTimeZone=" + carTimeZone +", priceHourly=" + priceHourly +", totalPrice=" + totalPrice +
      ", initialTimes=" + initialTimes +")"

  public override fun writeToParcel(out: Parcel, flags: Int) {
    out?.writeString(use)
    out?.writeString(carId)
    // writeString accepts null, so the nullable strings need no presence flag.
    out?.writeString(carName)
    out?.writeString(carTimeZone)
    // A 0 marks a missing price, and a 1 is followed by the float. For example, a priceHourly of
    // 12.5 writes 1 and then 12.5, while null writes only 0.
    if (priceHourly == null) {
      out?.writeInt(0)
    } else {
      out?.writeInt(1)
      out?.writeFloat(priceHourly)
    }
    if (totalPrice == null) {
      out?.writeInt(0)
    } else {
      out?.writeInt(1)
      out?.writeFloat(totalPrice)
    }
    if (initialTimes == null) {
      out?.writeInt(0)
    } else {
      out?.writeInt(1)
      // Times writes its own fields inline, with no class name, so the reader must call
      // Times.CREATOR directly.
      initialTimes.writeToParcel(out, flags)
    }
  }

  class CarAvailabilityInputsCreator : Parcelable.Creator<CarAvailabilityInputs> {
    /**
     * The two required strings are asserted non-null with !!, so a parcel without them throws
     * NullPointerException instead of building an instance.
     */
    public override fun createFromParcel(parcel: Parcel): CarAvailabilityInputs = CarAvailabilityInputs(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readFloat(),
        if (parcel.readInt() == 0) null else parcel.readFloat(),
        if (parcel.readInt() == 0) null else Times.CREATOR.createFromParcel(parcel)
        )

    public override fun newArray(size: Int): Array<CarAvailabilityInputs?> = arrayOfNulls<CarAvailabilityInputs?>(size)
  }

  public companion object {
    @JvmField
    public final val CREATOR: Parcelable.Creator<CarAvailabilityInputs> = CarAvailabilityInputsCreator()
  }
}

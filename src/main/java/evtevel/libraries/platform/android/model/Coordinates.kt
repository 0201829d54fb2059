/*
 * Immutable latitude/longitude pair that is compared by value and can be sent through Android
 * Parcels. writeToParcel and CREATOR must write and read the two doubles in the same order,
 * latitude first.
 */
package evtevel.libraries.platform.android.model

import android.os.Parcel
import android.os.Parcelable

class Coordinates(val latitude: Double, val longitude: Double): Parcelable {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Coordinates) return false

    // Double.compareTo is used rather than ==, so two NaN values count as equal and 0.0 differs
    // from -0.0, which matches Double.hashCode.
    if (latitude.compareTo(other.latitude) != 0) return false
    if (longitude.compareTo(other.longitude) != 0) return false

    return true
  }

  override fun hashCode(): Int {
    var result = latitude.hashCode()
    result = 31 * result + longitude.hashCode()
    return result
  }

  override fun toString() = "Coordinates(latitude=$latitude, longitude=$longitude)"

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    with(out) {
      writeDouble(latitude)
      writeDouble(longitude)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Coordinates> = object : Parcelable.Creator<Coordinates> {
      // Reads in writeToParcel order; swapping the two calls would swap the axes.
      override fun createFromParcel(parcel: Parcel): Coordinates {
        with(parcel) {
          return Coordinates(
            latitude = readDouble(),
            longitude = readDouble())
        }
      }

      override fun newArray(size: Int) = arrayOfNulls<Coordinates>(size)
    }
  }
}

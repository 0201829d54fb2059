/*
 * Parcelable value that pairs an address with Coordinates and is equal to another only when both
 * parts are equal. Its parcel layout is the address string followed by the coordinates' two
 * doubles, and createFromParcel reads them back in that order.
 */
package evtevel.libraries.platform.sdk.models

import android.os.Parcel
import android.os.Parcelable

import evtevel.libraries.platform.android.model.Coordinates

class PickUpLocation(
  val address: String,
  val coordinates: Coordinates,
) : Parcelable {

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(address)
    // Delegates to Coordinates so both classes share one layout for the doubles.
    coordinates.writeToParcel(out, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PickUpLocation) return false

    if (address != other.address) return false
    if (coordinates != other.coordinates) return false

    return true
  }

  override fun hashCode(): Int {
    var result = address.hashCode()
    result = 31 * result + coordinates.hashCode()
    return result
  }

  override fun toString(): String {
    return "PickUpLocation(address=$address, coordinates=$coordinates)"
  }

  companion object CREATOR : Parcelable.Creator<PickUpLocation> {
    override fun createFromParcel(parcel: Parcel): PickUpLocation {
      // The address is read first; the !! holds because writeToParcel always writes the non-null
      // address. Coordinates.CREATOR then consumes the next two doubles.
      return PickUpLocation(parcel.readString()!!, Coordinates.CREATOR.createFromParcel(parcel))
    }

    override fun newArray(size: Int): Array<PickUpLocation?> {
      return arrayOfNulls(size)
    }
  }
}

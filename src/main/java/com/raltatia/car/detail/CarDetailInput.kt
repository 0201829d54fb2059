/*
 * Holds the values a car detail screen is opened with, as one immutable object that can be passed
 * through an Android Parcel. Only carId and use are required, and every other field defaults to
 * null or false. writeToParcel and CarDetailInputCreator.createFromParcel must use one field order
 * and one null encoding. Adding, removing or reordering a field means changing both in step, or
 * later fields are read from the wrong bytes. CREATOR is the static field Android looks up to
 * rebuild instances.
 */
package com.raltatia.car.detail

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.core.analytics.models.SearchAnalyticsData
import com.raltatia.rating.RatingInfo
import org.joda.time.DateTime

/**
 * All twenty-one fields are private, so readers use the explicit getters below. Being a data
 * class, equals, hashCode and copy still cover every constructor value.
 */
data class CarDetailInput(
  private val carId: String,
  private val carName: String? = null,
  private val carPhotoUrl: String? = null,
  private val carYear: String? = null,
  private val carMake: String? = null,
  private val carModel: String? = null,
  private val carOwnerName: String? = null,
  private val carOwnerPhotoUrl: String? = null,
  private val distance: Float? = null,
  private val strain: String? = null,
  private val use: String,
  private val priceHourly: Float? = null,
  private val ratingInfo: RatingInfo? = null,
  private val subtotalPrice: Float? = null,
  private val totalPrice: Float? = null,
  private val searchAnalyticsData: SearchAnalyticsData? = null,
  private val market: String? = null,
  private val source: String? = null,
  private val startTime: DateTime? = null,
  private val endTime: DateTime? = null,
  private val isRebooking: Boolean = false,
) : Parcelable {

  fun getCarId(): String {
    return carId
  }

  fun getCarName(): String? {
    return carName
  }

  fun getCarPhotoUrl(): String? {
    return carPhotoUrl
  }

  fun getCarYear(): String? {
    return carYear
  }

  fun getCarMake(): String? {
    return carMake
  }

  fun getCarModel(): String? {
    return carModel
  }

  fun getCarOwnerName(): String? {
    return carOwnerName
  }

  fun getCarOwnerPhotoUrl(): String? {
    return carOwnerPhotoUrl
  }

  fun getDistance(): Float? {
    return distance
  }

  fun getStrain(): String? {
    return strain
  }

  fun getUse(): String {
    return use
  }

  fun getPriceHourly(): Float? {
    return priceHourly
  }

  fun getRatingInfo(): RatingInfo? {
    return ratingInfo
  }

  fun getSubtotalPrice(): Float? {
    return subtotalPrice
  }

  fun getTotalPrice(): Float? {
    return totalPrice
  }

  fun getSearchAnalyticsData(): SearchAnalyticsData? {
    return searchAnalyticsData
  }

  fun getMarket(): String? {
    return market
  }

  fun getSource(): String? {
    return source
  }

  fun getStartTime(): DateTime? {
    return startTime
  }

  fun getEndTime(): DateTime? {
    return endTime
  }

  /**
   * The getter drops the "is" prefix. It returns false unless the caller set isRebooking.
   */
  fun getRebooking(): Boolean {
    return isRebooking
  }

  /**
   * Zero means the parcel carries no special objects such as file descriptors.
   */
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(carId)
    dest.writeString(carName)
    dest.writeString(carPhotoUrl)
    dest.writeString(carYear)
    dest.writeString(carMake)
    dest.writeString(carModel)
    dest.writeString(carOwnerName)
    dest.writeString(carOwnerPhotoUrl)
    // A nullable Float has no null form in the Parcel, so a 0 or 1 marker int comes before it. For
    // example, a distance of 2.5 writes 1 then 2.5, while null writes only 0. priceHourly,
    // subtotalPrice and totalPrice use the same scheme.
    if (distance == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeFloat(distance!!)
    }
    dest.writeString(strain)
    dest.writeString(use)
    if (priceHourly == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeFloat(priceHourly!!)
    }
    if (ratingInfo == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      // RatingInfo is written inline without its class name. The reader must therefore call
      // RatingInfo.CREATOR directly after seeing the marker, not readParcelable.
      ratingInfo!!.writeToParcel(dest, flags)
    }
    if (subtotalPrice == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeFloat(subtotalPrice!!)
    }
    if (totalPrice == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeFloat(totalPrice!!)
    }
    // writeParcelable stores the class name and handles null by itself, so no marker int is needed
    // here.
    dest.writeParcelable(searchAnalyticsData, flags)
    dest.writeString(market)
    dest.writeString(source)
    // Both times use Java serialization and are read back with a cast to DateTime?.
    dest.writeSerializable(startTime)
    dest.writeSerializable(endTime)
    // The Boolean is stored as 1 or 0, and the reader treats any nonzero value as true.
    dest.writeInt(if (isRebooking) 1 else 0)
  }

  class CarDetailInputCreator : Parcelable.Creator<CarDetailInput> {
    /**
     * Because of the `!!` calls, a parcel holding null for carId or use fails with a
     * NullPointerException instead of building an input.
     */
    override fun createFromParcel(parcel: Parcel): CarDetailInput {
      // Arguments are read in the same order writeToParcel wrote them
      val input = CarDetailInput(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        parcel.readString(),
        parcel.readString()!!,
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        if (parcel.readInt() != 0) RatingInfo.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        parcel.readParcelable(
          CarDetailInput::class.java
            .getClassLoader(),
        ),
        parcel.readString(),
        parcel.readString(),
        parcel.readSerializable() as DateTime?,
        parcel.readSerializable() as DateTime?,
        parcel.readInt() != 0,
      )
      return input
    }

    /**
     * Android calls this to allocate typed arrays of parcelled inputs, with every slot starting as
     * null.
     */
    override fun newArray(size: Int): Array<CarDetailInput?> {
      return arrayOfNulls<CarDetailInput>(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CarDetailInput> = CarDetailInputCreator()
  }
}

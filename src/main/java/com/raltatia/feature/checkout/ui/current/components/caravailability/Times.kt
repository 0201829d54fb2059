package com.raltatia.feature.checkout.ui.current.components.caravailability

import android.os.Parcel
import android.os.Parcelable

import org.joda.time.DateTime

class Times(
  val start: DateTime,
  val end: DateTime,
) : Parcelable {
  public override fun describeContents(): Int = 0

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Times) return false
    if (start != other.start) return false
    if (end != other.end) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = start.hashCode()
    result = 31 * result + end.hashCode()
    return result
  }

  public override fun toString(): String = "Times(start=" + start +", end=" + end +")"

  /**
   * Both values go through Java serialization, so DateTime must be Serializable. The reader takes them
   * back in this same order.
   */
  public override fun writeToParcel(out: Parcel, flags: Int) {
    out?.writeSerializable(start)
    out?.writeSerializable(end)
  }

  class TimesCreator : Parcelable.Creator<Times> {
    /**
     * If a null or wrong-typed value is read, the cast to DateTime throws instead of building a Times.
     */
    public override fun createFromParcel(parcel: Parcel): Times = Times((parcel.readSerializable() as DateTime),
        (parcel.readSerializable() as DateTime))

    public override fun newArray(size: Int): Array<Times?> = arrayOfNulls<Times?>(size)
  }

  public companion object {
    @JvmField
    public final val CREATOR: Parcelable.Creator<Times> = TimesCreator()
  }
}

/*
 * Holds three optional display-order integers that Gson fills from snake_case JSON keys. Callers
 * can pick one of them with an enum constant instead of naming the property. In a Parcel, each
 * value is stored as a presence flag followed by the integer.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.reflect.KProperty1
import com.google.gson.annotations.SerializedName

data class DisplayOrderPolicyRule(
    @SerializedName("on_checkout")
    val onCheckout: Int?,
    @SerializedName("on_quote")
    val onQuote: Int?,
    @SerializedName("on_trip")
    val onTrip: Int?
) :Parcelable {
    /**
     * Reads the property reference held by the constant, so ON_QUOTE on an instance whose onQuote
     * is 3 returns 3, and an absent value returns null.
     */
    fun getDisplayOrder(displayOrderUse: DisplayOrderUse): Int? = displayOrderUse.field.get(this)

    enum class DisplayOrderUse(val field: KProperty1<DisplayOrderPolicyRule, Int?>) {
        ON_CHECKOUT(DisplayOrderPolicyRule::onCheckout),
        ON_QUOTE(DisplayOrderPolicyRule::onQuote),
        ON_TRIP(DisplayOrderPolicyRule::onTrip)
    }
    /**
     * Arguments are evaluated left to right, so each value is read right after its flag, and a 0
     * flag consumes no value.
     */
    constructor(parcel: Parcel) : this(
        onCheckout = if (parcel.readInt()==0) null else parcel.readInt(),
        onQuote = if (parcel.readInt()==0) null else parcel.readInt(),
        onTrip = if (parcel.readInt()==0) null else parcel.readInt()
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null value writes a lone 0, and a present one writes 1 and then the value, so (5,
        // null, 2) becomes 1,5,0,1,2.
        if (onCheckout==null) out.writeInt(0) else { out.writeInt(1); out.writeInt(onCheckout); }
        if (onQuote==null) out.writeInt(0) else { out.writeInt(1); out.writeInt(onQuote); }
        if (onTrip==null) out.writeInt(0) else { out.writeInt(1); out.writeInt(onTrip); }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DisplayOrderPolicyRule> {
            override fun createFromParcel(parcel: Parcel): DisplayOrderPolicyRule {
                return DisplayOrderPolicyRule(parcel)
            }

            override fun newArray(size: Int): Array<DisplayOrderPolicyRule?> {
                return arrayOfNulls(size)
            }
        }
    }
}

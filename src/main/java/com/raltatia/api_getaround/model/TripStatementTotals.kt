/*
 * Holds the money totals of a trip statement as strings, with optional per-time-unit and
 * long-trip-discount objects, mapped from JSON by Gson. The object is also a Parcelable.
 * writeToParcel writes five strings, then each nested object behind a presence flag, then three
 * more strings. CREATOR reads the same sequence, and the nested objects are handled by their own
 * writeToParcel and CREATOR.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TripStatementTotals(
    val currency: String? = null,
    val discount: String? = null,
    val refund: String? = null,
    val subtotal: String? = null,
    val total: String? = null,
    @SerializedName("total_per_time_unit")
    val totalPerTimeUnit: TotalPerTimeUnit? = null,
    @SerializedName("long_trip_discount")
    val longTripDiscount: LongTripDiscount? = null,
    @SerializedName("deposit_amount")
    val depositAmount: String? = null,
    @SerializedName("included_service_fees_total")
    val includedServiceFeesTotal: String? = null,
    @SerializedName("included_taxes_and_fees_total")
    val includedTaxesAndFeesTotal: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TripStatementTotals> = object : Parcelable.Creator<TripStatementTotals> {
            // Mirrors writeToParcel field for field, so both sides must change together. With both
            // nested objects null, the record is five strings, two 0 ints and three strings.
            override fun createFromParcel(parcel: Parcel): TripStatementTotals {
                val currency = parcel.readString()
                val discount = parcel.readString()
                val refund = parcel.readString()
                val subtotal = parcel.readString()
                val total = parcel.readString()
                val totalPerTimeUnit: TotalPerTimeUnit?
                if (parcel.readInt() == 0) {
                    totalPerTimeUnit = null
                } else {
                    // This reads exactly what TotalPerTimeUnit.writeToParcel wrote, so it must
                    // finish before the longTripDiscount flag is read.
                    totalPerTimeUnit = com.raltatia.api_getaround.model.TotalPerTimeUnit.CREATOR.createFromParcel(
                        parcel
                    )
                }
                val longTripDiscount: LongTripDiscount?
                if (parcel.readInt() == 0) {
                    longTripDiscount = null
                } else {
                    longTripDiscount = com.raltatia.api_getaround.model.LongTripDiscount.CREATOR.createFromParcel(
                        parcel
                    )
                }
                // Kotlin evaluates arguments left to right, so the three readString calls fill
                // depositAmount, includedServiceFeesTotal and includedTaxesAndFeesTotal in the
                // order they were written.
                val mTripStatementTotals = TripStatementTotals(
                    currency,
                    discount,
                    refund,
                    subtotal,
                    total,
                    totalPerTimeUnit,
                    longTripDiscount,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
                return mTripStatementTotals
            }

            override fun newArray(size: Int): Array<TripStatementTotals?> {
                // Returns a typed array of nulls of the requested size, which the
                // Parcelable.Creator contract asks for.
                return arrayOfNulls<TripStatementTotals?>(size)
            }
        }
    }

    override fun describeContents(): Int {
        // The value 0 means the parcel contains no file descriptors.
        return 0
    }

    // Nullable values are preceded by a presence flag: 0 for null, 1 for a value.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.currency)
        out.writeString(this.discount)
        out.writeString(this.refund)
        out.writeString(this.subtotal)
        out.writeString(this.total)
        // The flag lets the reader tell an absent object apart from the start of a nested record.
        if (this.totalPerTimeUnit == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            this.totalPerTimeUnit.writeToParcel(out, flags)
        }
        if (this.longTripDiscount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            this.longTripDiscount.writeToParcel(out, flags)
        }
        // These three strings come last in the record, after both nested objects, and CREATOR
        // reads them last too.
        out.writeString(this.depositAmount)
        out.writeString(this.includedServiceFeesTotal)
        out.writeString(this.includedTaxesAndFeesTotal)
    }
}

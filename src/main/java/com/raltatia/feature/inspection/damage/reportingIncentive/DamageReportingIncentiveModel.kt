/*
 * Holds one damage-reporting incentive rule built from a PolicyRule and passes it between Android
 * components as a Parcelable. writeToParcel and CREATOR must handle the four fields in the same
 * order, with a presence flag written before the optional discount.
 */
package com.raltatia.feature.inspection.damage.reportingIncentive

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.api_getaround.model.PolicyRule

data class DamageReportingIncentiveModel(
    val ruleName: String,
    val discountPercentage: Int?,
    val feeAmount: String?,
    val currency: String?,
) : Parcelable {

    /**
     * True only for the two rule names listed here; any other ruleName yields false.
     */
    val isDiscountApplicable: Boolean
        get() =  ruleName == "DAMAGE_REPORTING_INCENTIVE_DISCOUNT" || ruleName == "DAMAGE_REPORTING_INCENTIVE_COMBINED"

    companion object {

        @JvmField val CREATOR = object : Parcelable.Creator<DamageReportingIncentiveModel> {

            // Reads fields in the order writeToParcel writes them. The first int is a presence
            // flag: 0 gives a null discount, and 1 is followed by the value. ruleName is asserted
            // non-null because writeToParcel writes the non-null ruleName there.
            override fun createFromParcel(parcel: Parcel): DamageReportingIncentiveModel =
                DamageReportingIncentiveModel(
                    ruleName = parcel.readString()!!,
                    discountPercentage = if (parcel.readInt() == 0) null else parcel.readInt(),
                    feeAmount = parcel.readString(),
                    currency = parcel.readString(),
                )

            override fun newArray(size: Int): Array<out DamageReportingIncentiveModel?> = arrayOfNulls(size)
        }

        /**
         * Returns null when the rule or its ruleName is missing. A missing fine leaves both
         * feeAmount and currency null.
         */
        fun fromPolicyRule(policyRule: PolicyRule?): DamageReportingIncentiveModel? {
            if (policyRule == null) return null
            val name = policyRule.ruleName ?: return null
            return DamageReportingIncentiveModel(
                ruleName = name,
                discountPercentage = policyRule.discountPercentage,
                feeAmount = policyRule.fine?.amount,
                currency = policyRule.fine?.currency,
            )
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(ruleName)
        // A discount of 15 is written as the ints 1, 15. This flag lets createFromParcel tell null
        // apart from a real 0 percent.
        if (discountPercentage == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(discountPercentage) }
        out.writeString(feeAmount)
        out.writeString(currency)
    }
}

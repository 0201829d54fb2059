/*
 * PolicyRule holds one policy rule read from JSON through Gson field names and makes it Parcelable
 * so it can be passed between Android components. Every property is nullable and defaults to null.
 * writeToParcel and CREATOR.createFromParcel must walk the properties in exactly the same order.
 * Each nullable non-string value is preceded by an int flag, 0 for null and 1 for present. Nested
 * model objects are written by their own writeToParcel and rebuilt by their own CREATOR.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class PolicyRule(
    @field:SerializedName("description_label") val descriptionLabel: String? = null,
    @field:SerializedName("display_order") val displayOrder: com.raltatia.api_getaround.model.DisplayOrderPolicyRule? = null,
    @field:SerializedName("effective_at") val effective_at: DateTime? = null,
    val id: String? = null,
    @field:SerializedName("name_label") val nameLabel: String? = null,
    @field:SerializedName("policy_name") val policyName: String? = null,
    @field:SerializedName("requires_acknowledgement") val requiresAcknowledgement: Boolean? = null,
    @field:SerializedName("tagline_label") val taglineLabel: String? = null,
    @field:SerializedName("interpolation_dictionary") val interpolationDictionary: Map<String, String>? = null,
    @field:SerializedName("rule_name") val ruleName: String? = null,
    @field:SerializedName("distance_allowed") val distanceAllowed: com.raltatia.api_getaround.model.Distance? = null,
    @field:SerializedName("distance_over_allowed") val distanceOverAllowed: com.raltatia.api_getaround.model.Distance? = null,
    @field:SerializedName("distance_traveled") val distanceTraveled: com.raltatia.api_getaround.model.Distance? = null,
    val currency: String? = null,
    @field:SerializedName("final_fuel_percentage") val finalFuelPercentage: Long? = null,
    @field:SerializedName("fuel_used") val fuelUsed: com.raltatia.api_getaround.model.VolumeUsed? = null,
    @field:SerializedName("initial_fuel_percentage") val initialFuelPercentage: Long? = null,
    @field:SerializedName("price_per_volume_unit") val pricePerVolumeUnit: String? = null,
    @field:SerializedName("reimbursement_per_volume_unit") val reimbursementPerVolumeUnit: String? = null,
    @field:SerializedName("tank_volume") val tankVolume: com.raltatia.api_getaround.model.VolumeUsed? = null,
    @field:SerializedName("volume_unit") val volumeUnit: String? = null,
    @field:SerializedName("discount_percentage") val discountPercentage: Int? = null,
    @field:SerializedName("fine") val fine: com.raltatia.api_getaround.model.TripFine? = null
) : Parcelable {

    // Returns null when displayOrder is absent; otherwise returns whatever the nested
    // DisplayOrderPolicyRule gives for the requested use.
    fun getDisplayOrder(displayOrderUse: com.raltatia.api_getaround.model.DisplayOrderPolicyRule.DisplayOrderUse): Int? =
        displayOrder?.getDisplayOrder(displayOrderUse)

    // A result of 0 follows the Parcelable convention for contents with no special objects such as
    // file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // The write order here is the wire format that createFromParcel reads back. Adding, removing
    // or reordering a property in only one of the two methods shifts every later read.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(descriptionLabel)
        // The flag lets the reader skip the nested object when it is null. An absent displayOrder
        // takes one int; a present one takes 1 followed by its own fields.
        if (displayOrder == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            displayOrder.writeToParcel(out, flags)
        }
        // There is no flag here because writeSerializable records null by itself. This relies on
        // DateTime being Serializable.
        out.writeSerializable(effective_at)
        out.writeString(id)
        out.writeString(nameLabel)
        out.writeString(policyName)
        // A present Boolean takes two ints: the flag, then 1 or 0. For example, false is written
        // as 1,0 and null as a single 0.
        if (requiresAcknowledgement == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (requiresAcknowledgement) 1 else 0)
        }
        out.writeString(taglineLabel)
        // The map is written as flag, size, then alternating key and value strings in iteration
        // order. For example, {"a":"x"} becomes 1,1,"a","x".
        if (interpolationDictionary == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(interpolationDictionary.size)
            for ((key, value) in interpolationDictionary) {
                out.writeString(key)
                out.writeString(value)
            }
        }
        out.writeString(ruleName)
        if (distanceAllowed == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            distanceAllowed.writeToParcel(out, flags)
        }
        if (distanceOverAllowed == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            distanceOverAllowed.writeToParcel(out, flags)
        }
        if (distanceTraveled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            distanceTraveled.writeToParcel(out, flags)
        }
        out.writeString(currency)
        // The Long goes after an int flag because writeLong has no null encoding.
        if (finalFuelPercentage == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(finalFuelPercentage)
        }
        if (fuelUsed == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            fuelUsed.writeToParcel(out, flags)
        }
        if (initialFuelPercentage == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(initialFuelPercentage)
        }
        // Strings are written without a flag because writeString already encodes null.
        out.writeString(pricePerVolumeUnit)
        out.writeString(reimbursementPerVolumeUnit)
        if (tankVolume == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            tankVolume.writeToParcel(out, flags)
        }
        out.writeString(volumeUnit)
        if (discountPercentage == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(discountPercentage)
        }
        // fine is the last entry in the format. New properties can be appended after it as long as
        // createFromParcel reads them at the same position.
        if (fine == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            fine.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PolicyRule> = object : Parcelable.Creator<PolicyRule> {
            // The suppression covers the unchecked map cast further down.
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): PolicyRule {
                return PolicyRule(
                    descriptionLabel = parcel.readString(),
                    displayOrder = if (parcel.readInt() == 0) {
                        null
                    } else {
                        com.raltatia.api_getaround.model.DisplayOrderPolicyRule.CREATOR.createFromParcel(parcel)
                    },
                    effective_at = parcel.readSerializable() as DateTime?,
                    id = parcel.readString(),
                    nameLabel = parcel.readString(),
                    policyName = parcel.readString(),
                    requiresAcknowledgement = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    taglineLabel = parcel.readString(),
                    interpolationDictionary = if (parcel.readInt() == 0) {
                        null
                    } else {
                        // The size is read before any pairs so the LinkedHashMap can be presized.
                        // Entries keep the order in which they were written.
                        val mapSize = parcel.readInt()
                        val map = java.util.LinkedHashMap<String?, String?>(mapSize)
                        repeat(mapSize) {
                            // The key is read before the value because the indexed assignment
                            // evaluates its key argument first, which matches the write order.
                            map[parcel.readString()] = parcel.readString()
                        }
                        // The cast from nullable to non-null type parameters is not checked at
                        // runtime.
                        map as Map<String, String>
                    },
                    ruleName = parcel.readString(),
                    distanceAllowed = if (parcel.readInt() == 0) {
                        null
                    } else {
                        com.raltatia.api_getaround.model.Distance.CREATOR.createFromParcel(parcel)
                    },
                    distanceOverAllowed = if (parcel.readInt() == 0) {
                        null
                    } else {
                        com.raltatia.api_getaround.model.Distance.CREATOR.createFromParcel(parcel)
                    },
                    distanceTraveled = if (parcel.readInt() == 0) {
                        null
                    } else {
                        com.raltatia.api_getaround.model.Distance.CREATOR.createFromParcel(parcel)
                    },
                    currency = parcel.readString(),
                    finalFuelPercentage = if (parcel.readInt() == 0) null else parcel.readLong(),
                    fuelUsed = if (parcel.readInt() == 0) {
                        null
                    } else {
                        com.raltatia.api_getaround.model.VolumeUsed.CREATOR.createFromParcel(parcel)
                    },
                    initialFuelPercentage = if (parcel.readInt() == 0) null else parcel.readLong(),
                    pricePerVolumeUnit = parcel.readString(),
                    reimbursementPerVolumeUnit = parcel.readString(),
                    tankVolume = if (parcel.readInt() == 0) {
                        null
                    } else {
                        com.raltatia.api_getaround.model.VolumeUsed.CREATOR.createFromParcel(parcel)
                    },
                    volumeUnit = parcel.readString(),
                    discountPercentage = if (parcel.readInt() == 0) null else parcel.readInt(),
                    fine = if (parcel.readInt() == 0) null else com.raltatia.api_getaround.model.TripFine.CREATOR.createFromParcel(parcel)
                )
            }

            // newArray returns an array of the requested size filled with nulls, for the
            // Parcelable framework to populate.
            override fun newArray(size: Int): Array<PolicyRule?> {
                return arrayOfNulls(size)
            }
        }
        /**
         * These are plain string constants for policy and rule names. Nothing in this class
         * compares policyName or ruleName against them.
         */
        const val NAME_DAMAGE_REPORTING_INCENTIVE = "DAMAGE_REPORTING_INCENTIVE"
        const val NAME_MILEAGE = "MILEAGE"
        const val RULE_DAMAGE_REPORTING_INCENTIVE_COMBINED = "DAMAGE_REPORTING_INCENTIVE_COMBINED"
        const val RULE_DAMAGE_REPORTING_INCENTIVE_DISCOUNT = "DAMAGE_REPORTING_INCENTIVE_DISCOUNT"
        const val RULE_DAMAGE_REPORTING_INCENTIVE_FINE = "DAMAGE_REPORTING_INCENTIVE_FINE"
        const val RULE_DAMAGE_REPORTING_INCENTIVE_NONE = "DAMAGE_REPORTING_INCENTIVE_NONE"
    }
}

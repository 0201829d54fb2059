/*
 * Holds a trip quote built from JSON, where @SerializedName maps Gson field names, and passes it
 * between Android components as a Parcelable. On request, the two policy-rule lists are merged,
 * filtered to the rules that need acknowledgement, and sorted. The merged and filtered lists are
 * cached per instance. writeToParcel and Creator.createFromParcel share one fixed field order and
 * one flag scheme, so adding, removing or moving a field means changing both at the matching
 * place. CREATOR is the static entry point the Android framework uses to rebuild instances.
 */
package com.raltatia.api_getaround.model.response

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.DisplayOrderPolicyRule
import com.raltatia.api_getaround.model.Place
import com.raltatia.api_getaround.model.PolicyRule
import com.raltatia.api_getaround.model.ProgramApproval
import com.raltatia.api_getaround.model.ProtectionOption
import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.api_getaround.model.User
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, and a list defaults to empty only when its constructor argument is
 * left out. An explicit null, which createFromParcel can pass, stays null, so readers use orEmpty
 * or null checks.
 */
data class TripQuotesResponse(
    val car: Car? = null,
    @SerializedName("ends_at")
    val endsAt: String? = null,
    @SerializedName("starts_at")
    val startsAt: String? = null,
    @SerializedName("policy_rules")
    val policyRules: List<PolicyRule>? = emptyList(),
    @SerializedName("more_policy_rules")
    val moreRules: List<PolicyRule>? = emptyList(),
    @SerializedName("quote_hash")
    val quoteHash: String? = null,
    val renter: User? = null,
    val use: String? = null,
    @SerializedName("protection_plan_options")
    val protectionPlanOptions: List<ProtectionOption>? = emptyList(),
    val program: ProgramApproval? = null,
    @SerializedName("renter_statement")
    val renterStatement: TripRenterStatement? = null,
    @SerializedName("start_location")
    val startLocation: Place? = null,

    val recommended_actions: List<RecommendedAction>? = emptyList(),

    val warnings: List<Warning>? = emptyList()
): Parcelable {

    /**
     * Joins policyRules and then moreRules, treating a null list as empty; for example,
     * policyRules [A, B] with moreRules null gives [A, B]. It is computed once, on first access,
     * and since both inputs are vals the cached list stays consistent.
     */
    private val allPolicyRules: List<PolicyRule> by lazy {
        policyRules.orEmpty() + moreRules.orEmpty()
    }

    /**
     * Keeps only rules whose requiresAcknowledgement is exactly true, so both false and null drop
     * out; if only B above needs acknowledgement, the result is [B].
     */
    private val allPolicyRulesForAcknowledgement: List<PolicyRule> by lazy {
        allPolicyRules.filter {it.requiresAcknowledgement == true }
    }

    /**
     * Read from startLocation on each use, so both JSON-built and parcel-built instances derive it
     * from startLocation. Being declared in the body, it is left out of equals, hashCode and copy.
     */
    val subdivision: String? get() = startLocation?.address?.subdivision

    /**
     * sortedBy is stable, so rules with the same display order for the given use keep their merged
     * order, with policyRules ahead of moreRules. Each call returns a new list and leaves the
     * cached filtered list unchanged.
     */
    fun sortedPolicyRulesForAcknowledgement(displayOrderUse: DisplayOrderPolicyRule.DisplayOrderUse): List<PolicyRule> {
        return allPolicyRulesForAcknowledgement.sortedBy { it.getDisplayOrder(displayOrderUse) }
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Each nullable value is preceded by a 0/1 presence flag; lists also write their size.
    override fun writeToParcel(out: Parcel, flags: Int) {
        val car = this.car
        if (car == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            car.writeToParcel(out, flags)
        }
        // Strings are written with writeString and no separate flag, because Parcel encodes a null
        // string itself and readString restores it.
        out.writeString(endsAt)
        out.writeString(startsAt)
        val policyRules = this.policyRules
        if (policyRules == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The size is written before the elements so the reader knows how many PolicyRule
            // records to consume. An empty list writes flag 1 and size 0, which keeps empty
            // distinct from null.
            out.writeInt(policyRules.size)
            for (rule in policyRules) {
                rule.writeToParcel(out, flags)
            }
        }
        val moreRules = this.moreRules
        if (moreRules == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(moreRules.size)
            for (rule in moreRules) {
                rule.writeToParcel(out, flags)
            }
        }
        out.writeString(quoteHash)
        val renter = this.renter
        if (renter == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            renter.writeToParcel(out, flags)
        }
        out.writeString(use)
        val protectionPlanOptions = this.protectionPlanOptions
        if (protectionPlanOptions == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(protectionPlanOptions.size)
            for (option in protectionPlanOptions) {
                option.writeToParcel(out, flags)
            }
        }
        val program = this.program
        if (program == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            program.writeToParcel(out, flags)
        }
        val renterStatement = this.renterStatement
        if (renterStatement == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            renterStatement.writeToParcel(out, flags)
        }
        val startLocation = this.startLocation
        if (startLocation == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            startLocation.writeToParcel(out, flags)
        }
        // The recommended_actions and warnings lists use the same flag-plus-size scheme and are
        // written last, so Creator must read them last and in this order.
        val recommendedActions = this.recommended_actions
        if (recommendedActions == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(recommendedActions.size)
            for (action in recommendedActions) {
                action.writeToParcel(out, flags)
            }
        }
        val warnings = this.warnings
        if (warnings == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(warnings.size)
            for (warning in warnings) {
                warning.writeToParcel(out, flags)
            }
        }
    }

    /**
     * Reads exactly the sequence that writeToParcel produces. Reading one value out of order
     * shifts every later read and corrupts the rest of the object.
     */
    class Creator : Parcelable.Creator<TripQuotesResponse> {
        override fun createFromParcel(parcel: Parcel): TripQuotesResponse {
            val car = if (parcel.readInt() == 0) {
                null
            } else {
                Car.CREATOR.createFromParcel(parcel)
            }
            val endsAt = parcel.readString()
            val startsAt = parcel.readString()
            // Flag 0 gives null rather than an empty list, so a list that was null before
            // parcelling is still null after it and is not replaced by the constructor default.
            val policyRules = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                // The capacity is set to the size read, so the list does not need to grow while it
                // fills.
                val list = ArrayList<PolicyRule>(size)
                repeat(size) {
                    list.add(PolicyRule.CREATOR.createFromParcel(parcel))
                }
                list
            }
            val moreRules = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<PolicyRule>(size)
                repeat(size) {
                    list.add(PolicyRule.CREATOR.createFromParcel(parcel))
                }
                list
            }
            val quoteHash = parcel.readString()
            val renter = if (parcel.readInt() == 0) {
                null
            } else {
                User.CREATOR.createFromParcel(parcel)
            }
            val use = parcel.readString()
            val protectionPlanOptions = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<ProtectionOption>(size)
                repeat(size) {
                    list.add(ProtectionOption.CREATOR.createFromParcel(parcel))
                }
                list
            }
            val program = if (parcel.readInt() == 0) {
                null
            } else {
                ProgramApproval.CREATOR.createFromParcel(parcel)
            }
            val renterStatement = if (parcel.readInt() == 0) {
                null
            } else {
                TripRenterStatement.CREATOR.createFromParcel(parcel)
            }
            val startLocation = if (parcel.readInt() == 0) {
                null
            } else {
                Place.CREATOR.createFromParcel(parcel)
            }
            val recommendedActions = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<RecommendedAction>(size)
                repeat(size) {
                    list.add(RecommendedAction.CREATOR.createFromParcel(parcel))
                }
                list
            }
            val warnings = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<Warning>(size)
                repeat(size) {
                    list.add(Warning.CREATOR.createFromParcel(parcel))
                }
                list
            }
            // Arguments are positional and follow the primary constructor's order. endsAt and
            // startsAt are both String?, so reordering either side would swap them with no compile
            // error.
            return TripQuotesResponse(
                car,
                endsAt,
                startsAt,
                policyRules,
                moreRules,
                quoteHash,
                renter,
                use,
                protectionPlanOptions,
                program,
                renterStatement,
                startLocation,
                recommendedActions,
                warnings
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, as Parcelable.Creator requires
         * for typed arrays.
         */
        override fun newArray(size: Int): Array<TripQuotesResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TripQuotesResponse> = Creator()
    }
}

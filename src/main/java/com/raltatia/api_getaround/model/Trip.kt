/*
 * Holds one trip record as decoded from JSON and passed between Android components. Gson fills the
 * properties: keys come from @SerializedName where present and otherwise from the property name,
 * so `policy_rules` reads the `policy_rules` key. @Parcelize generates the Parcelable code, so
 * every property type must itself be parcelable. The companion object holds string constants for
 * trip use types and owner scores, a rideshare check, and a `create` factory for building
 * instances in code.
 */
package com.raltatia.api_getaround.model

import android.os.Parcelable

import com.raltatia.api_getaround.model.response.TripDaldaLinResponse

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Every property is nullable, so a response that lacks any key still decodes; callers must
 * null-check each value. `total_price` is the only `var` and can be set after construction.
 */
@Parcelize
data class Trip(
    @SerializedName("id")
    val id: String?,

    val car: Car?,
    val status: TripStatuses?,
    val policy_rules: List<PolicyRule>?,
    val inspections: List<Inspection>?,
    val route: Route?,

    @SerializedName("start_location")
    val startLocation: Place?,
    val end_location: Place?,
    val reservation: TripReservation?,
    val use: String?,
    val bluetooth_credential: BluetoothCredential?,

    @SerializedName("deprecated_rental_id")
    val deprecated_rental_id: String?,

    @SerializedName("renter_statement")
    val renterStatement: TripRenterStatement?,

    @SerializedName("owner_trip_feedback")
    val ownerTripFeedback : TripDaldaLinResponse?,

    @SerializedName("renter_feedback")
    val renterFeedback : TripRenterFeedback?,

    val renter: ExpandedUser?,

    @SerializedName("owner_statement")
    val ownerStatement: TripOwnerStatement?,

    @SerializedName("inspections_required")
    val inspectionsRequired: List<InspectionRequired>?,

    @SerializedName("includes_roadside_assistance")
    val includesRoadsideAssistance: Boolean?,

    @SerializedName("protection_plan_type")
    val protectionPlanType: String? = null,

    val error: String? = null,
    @SerializedName("error_id")
    val errorId: String? = null,
    @SerializedName("rebooked_from_trip")
    val rebooked_from_trip : RebookedFromTrip? = null,
    var total_price : Double? = null
) : Parcelable {

    /**
     * These constants are plain strings compared against text fields like `use`, not enum values,
     * so an unknown value from the server is not rejected.
     */
    companion object {
        const val USE_TYPE_CARSHARE                 = "CARSHARE"
        const val USE_TYPE_COMMERICIAL              = "COMMERCIAL"
        const val USE_TYPE_RIDESHARE                = "RIDESHARE"
        const val USE_TYPE_RIDESHARE_UBER_WEEKLY    = "RIDESHARE_UBER_WEEKLY"

        /**
         * The owner score values are kept beside the use types, but no property of Trip holds
         * them.
         */
        const val OWNER_SCORE_TRUST                 = "TRUST"
        const val OWNER_SCORE_DISTRUST              = "DISTRUST"
        const val OWNER_SCORE_NOT_YET               = "NOT_YET"

        /**
         * Uses Kotlin's nullable `String?.equals`, so a null `use` gives false rather than
         * throwing. It ignores case, so "rideshare" gives true. It needs a whole match, so
         * "RIDESHARE_UBER_WEEKLY" gives false.
         */
        fun isUseRideshare(use: String?) : Boolean {
            return use.equals(USE_TYPE_RIDESHARE, ignoreCase = true)
        }

        /**
         * Every parameter defaults to null, so callers name only the fields they need.
         * `protectionPlanType`, `error`, `rebooked_from_trip` and `total_price` are not
         * parameters, so they keep their constructor default of null; to set `total_price`, assign
         * it on the returned Trip.
         */
        fun create(
            id: String? = null,
            car: Car? = null,
            status: TripStatuses? = null,
            policy_rules: List<PolicyRule>? = null,
            inspections: List<Inspection>? = null,
            route: Route? = null,
            startLocation: Place? = null,
            end_location: Place? = null,
            reservation: TripReservation? = null,
            use: String? = null,
            bluetooth_credential: BluetoothCredential? = null,
            deprecated_rental_id: String? = null,
            renterStatement: TripRenterStatement? = null,
            daldaLin : TripDaldaLinResponse? = null,
            renterFeedback : TripRenterFeedback? = null,
            renter: ExpandedUser? = null,
            ownerStatement: TripOwnerStatement? = null,
            inspectionsRequired: List<InspectionRequired>? = null,
            includesRoadsideAssistance: Boolean? = null,
            errorId: String? = null,
        ): Trip {
            // daldaLin is stored as ownerTripFeedback; the names differ, so keep this mapping
            // when renaming either side.
            return Trip(
                id                          = id,
                car                         = car,
                status                      = status,
                policy_rules                = policy_rules,
                inspections                 = inspections,
                route                       = route,
                startLocation               = startLocation,
                end_location                = end_location,
                reservation                 = reservation,
                use                         = use,
                bluetooth_credential        = bluetooth_credential,
                deprecated_rental_id        = deprecated_rental_id,
                renterStatement             = renterStatement,
                ownerTripFeedback           = daldaLin,
                renterFeedback              = renterFeedback,
                renter                      = renter,
                ownerStatement              = ownerStatement,
                inspectionsRequired         = inspectionsRequired,
                includesRoadsideAssistance  = includesRoadsideAssistance,
                errorId                     = errorId)
        }
    }
}

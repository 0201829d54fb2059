/*
 * Holds string resource ids, not text, so the composables that show them resolve each id in the
 * current locale.
 */
package checkout

import com.raltatia.android.R

/** String resources of the checkout screens. */
object Dimens {
    val streetAddressLabel = R.string.checkout_street_address_label
    val additionalAddressLabel = R.string.checkout_additional_address_label
    val cityLabel = R.string.checkout_city_label
    val stateLabel = R.string.checkout_state_label
    val zipCodeLabel = R.string.checkout_zip_code_label
    val countryLabel = R.string.checkout_country_label
    /**
     * A format string: CarHeaderOptionItem fills it with year, make and model in that order, and
     * draws it only when all three are non-null.
     */
    val carTitle = R.string.checkout_car_title
    /**
     * Shown under the option title only when showInsurance is true.
     */
    val insuranceLabel = R.string.checkout_insurance_label
    /**
     * Labels the link row under a checked option; tapping that row calls onLinkInsurance instead
     * of the row's onClick.
     */
    val linkInsurance = R.string.checkout_link_insurance
    val viewProtectionPlan = R.string.checkout_view_protection_plan
    val protectionOptions = R.string.checkout_protection_options
    val DAY_STATUS = R.string.checkout_day_status
    val cancelLabel = R.string.checkout_cancel_label
    val initialTitle = R.string.checkout_initial_title
    val selectionTitle = R.string.checkout_selection_title
    val confirmationTitle = R.string.checkout_confirmation_title
    val defaultSlotLabel = R.string.checkout_default_slot_label
    val inaccessibleSlotLabel = R.string.checkout_inaccessible_slot_label
    val currentTripSlotLabel = R.string.checkout_current_trip_slot_label
    val todayLabel = R.string.checkout_today_label
}

/*
 * Builds display rows that pair a CarFeatureType icon with a title and an optional subtitle.
 * Companion factories turn API models (driven wheels, transmission, car features and policy rules)
 * into rows. They pick the icon through CarFeatureType and resolve text through
 * RemoteStringResources. The predefined rows hold literal strings with no lookup. The factories
 * share no state, so they can be called in any order.
 */
package app.checkout.model

import app.model.CarFeatureType
import app.model.CarFeatureType.*
import com.raltatia.api_getaround.model.CarEquipmentDrivenWheels
import com.raltatia.api_getaround.model.CarEquipmentTransmission
import com.raltatia.api_getaround.model.CarFeature
import com.raltatia.api_getaround.model.PolicyRule
import strings.sync.RemoteStringResources

/**
 * Plain class, not a data class, so two items with equal fields are still unequal under ==.
 * iconResId defaults to the chosen type's resource; that default can read carIcon because carIcon
 * is declared before it.
 */
class CarFeatureItem(
    val carIcon: CarFeatureType,
    val title: String,
    val subTitle: String? = null,
    val iconResId: Int = carIcon.iconResId,
) {

    companion object {
        /**
         * The title is the remote string for label_id; a missing string gives an empty title
         * rather than null.
         */
        fun fromDrivenWheels(
            carEquipmentDrivenWheels: CarEquipmentDrivenWheels,
            stringsResourceManager: RemoteStringResources
        ) =
            CarFeatureItem(
                carIcon = CarFeatureType.fromDrivenWheels(carEquipmentDrivenWheels),
                title = stringsResourceManager.getStringResourceByKey(carEquipmentDrivenWheels.label_id).orEmpty()
            )

        fun fromTransmission(
            carEquipmentTransmission: CarEquipmentTransmission,
            stringsResourceManager: RemoteStringResources
        ) =
            CarFeatureItem(
                carIcon = CarFeatureType.fromTransmission(carEquipmentTransmission),
                title = stringsResourceManager.getStringResourceByKey(carEquipmentTransmission.label_id).orEmpty()
            )

        fun fromCarFeature(carFeature: CarFeature, stringsResourceManager: RemoteStringResources) =
            CarFeatureItem(
                carIcon = CarFeatureType.fromCarFeature(carFeature),
                title = stringsResourceManager.getStringResourceByKey(carFeature.label_id).orEmpty()
            )

        /**
         * Both texts are looked up with the rule's interpolationDictionary, and a null nameLabel
         * or taglineLabel is replaced by an empty key before the lookup. The title is forced
         * non-null with orEmpty, but the subtitle keeps a null result, so these rows may have no
         * subtitle.
         */
        fun fromPolicyRule(policyRule: PolicyRule, stringsResourceManager: RemoteStringResources) =
            CarFeatureItem(
                carIcon = CarFeatureType.fromPolicyRule(policyRule),
                title = stringsResourceManager
                    .getInterpolatedString(
                        key = policyRule.nameLabel.orEmpty(),
                        interpolationDictionary = policyRule.interpolationDictionary
                    )
                    .orEmpty(),
                subTitle = stringsResourceManager
                    .getInterpolatedString(
                        key = policyRule.taglineLabel.orEmpty(),
                        interpolationDictionary = policyRule.interpolationDictionary
                    )
            )

        /**
         * The predefined rows below are built once along with the companion object and shared by
         * every caller. Their title and subtitle are literal strings stored as given, not passed
         * through RemoteStringResources.
         */
        val bluetooth =
            CarFeatureItem(BLUETOOTH_WIRELESS, "bluetooth", "bluetooth_subtitle")

        private val auxItem = CarFeatureItem(AUX_MP3_ENABLED, "aux")
        val airConditioning = CarFeatureItem(AIR_CONDITIONING, "air_conditioning")

        val cruiseControl = CarFeatureItem(CRUISE_CONTROL, "cruise_control")

        val powerWindows = CarFeatureItem(POWER_WINDOWS, "power_windows")

        private val fourWheelDriveItem = CarFeatureItem(FOUR_WHEEL_DRIVE, "four_wheel_drive")

        val allWheelDrive = CarFeatureItem(ALL_WHEEL_DRIVE, "all_wheel_drive")

        private val bikeRackItem = CarFeatureItem(BIKE_RACK, "bike_rack")
        private val roofRackItem = CarFeatureItem(ROOF_RACK, "roof_rack")

        val petFriendly = CarFeatureItem(PETS_ALLOWED, "pet_friendly", "pet_friendly_subtitle")
        private val petNotAllowedItem = CarFeatureItem(
            PETS_NOT_ALLOWED,
            "pet_not_allowed",
            "pet_not_allowed_subtitle"
        )
        private val smokingNotAllowedItem = CarFeatureItem(
            SMOKING_FINE_STANDARD,
            "smoking_not_allowed",
            "smoking_not_allowed_subtitle"
        )
        private val dedicatedParkingItem =
            CarFeatureItem(DEDICATED_PARKING, "dedicated_parking", "dedicated_parking_subtitle")

        private val premiumFuelItem =
            CarFeatureItem(PREMIUM_UNLEADED, "premium_fuel", "premium_fuel_subtitle")
        private val dieselFuelItem =
            CarFeatureItem(DIESEL, "diesel_fuel", "diesel_fuel_subtitle")

        private val fillGasItem =
            CarFeatureItem(REFUELING_STANDARD, "fill_gas", "fill_gas_subtitle")
        private val trafficTicketsItem = CarFeatureItem(
            TRAFFIC_TICKETS_STANDARD,
            "traffic_tickets",
            "traffic_tickets_subtitle"
        )
        private val tollsItem = CarFeatureItem(TOLLS_STANDARD, "tolls", "tolls_subtitle")
        /**
         * Unlike the other rows that have subtitles, this one's subtitle is the literal manual
         * rather than a string ending in _subtitle.
         */
        private val transmissionItem =
            CarFeatureItem(MANUAL_TRANSMISSION_ESSENTIAL, "transmission", "manual")
        val fuelEfficient = CarFeatureItem(FUEL_EFFICIENT, "fuel_efficient")
        private val seatsItem = CarFeatureItem(SEATS_NUMBER, "Seats")
    }
}

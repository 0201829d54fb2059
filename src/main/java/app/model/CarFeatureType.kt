/*
 * Turns API driven-wheel, transmission, car-feature and policy-rule values, or plain strings, into
 * one closed set of feature types, each carrying an icon id. Every public factory in the companion
 * passes a name to fromName. fromName matches that name exactly against the constant names and
 * returns UNKNOWN for a null or unmatched name, so lookups never throw. Most constants share the
 * default_feature icon, and a few reuse another feature's icon.
 */
package app.model

import app.carcard.DrawableIds
import com.raltatia.api_getaround.model.CarEquipmentDrivenWheels
import com.raltatia.api_getaround.model.CarEquipmentTransmission
import com.raltatia.api_getaround.model.CarFeature
import com.raltatia.api_getaround.model.PolicyRule

/**
 * iconResId is fixed per constant and is not unique: PREMIUM_SOUND and CD_PLAYER both use
 * cd_player, TRAFFIC_TICKETS_STANDARD and PARKING_TICKETS_STANDARD both use tickets, and
 * PETS_ALLOWED shares pet_friendly with PET_FRIENDLY.
 */
enum class CarFeatureType(val iconResId: Int) {
    BLUETOOTH_WIRELESS(DrawableIds.bluetooth),
    AUX_MP3_ENABLED(DrawableIds.aux_mp3),
    AIR_CONDITIONING(DrawableIds.air_conditioning),
    CRUISE_CONTROL(DrawableIds.cruise_control),
    POWER_WINDOWS(DrawableIds.power_windows),
    FOUR_WHEEL_DRIVE(DrawableIds.four_wheel_drive),
    ALL_WHEEL_DRIVE(DrawableIds.all_wheel_drive),
    BIKE_RACK(DrawableIds.bike_rack),
    FUEL_EFFICIENT(DrawableIds.fuel_efficient),
    ROOF_RACK(DrawableIds.roof_rack),
    PET_FRIENDLY(DrawableIds.pet_friendly),
    DVD_SYSTEM(DrawableIds.dvd_system),
    CD_PLAYER(DrawableIds.cd_player),
    LEATHER_INTERIOR(DrawableIds.leather_interior),
    GPS_NAVIGATION_SYSTEM(DrawableIds.gps_navigation),
    TINTED_WINDOWS(DrawableIds.tinted_windows),
    XM_RADIO(DrawableIds.xm_radio),
    POWER_SEATS(DrawableIds.power_seats),
    PREMIUM_WHEELS(DrawableIds.premium_wheels),
    SUNROOF_MOONROOF(DrawableIds.sunroof),
    PREMIUM_SOUND(DrawableIds.cd_player),
    DUAL_AIR_BAGS(DrawableIds.default_feature),
    SIDE_AIR_BAGS(DrawableIds.default_feature),
    ABS_BRAKES(DrawableIds.default_feature),
    PARKING_SENSORS(DrawableIds.default_feature),
    PETS_ALLOWED(DrawableIds.pet_friendly),
    PETS_NOT_ALLOWED(DrawableIds.pets_not_allowed),
    SMOKING_FINE_STANDARD(DrawableIds.smoking_fine),
    DEDICATED_PARKING(DrawableIds.dedicated_parking),
    PREMIUM_UNLEADED(DrawableIds.premium_unleaded),
    DIESEL(DrawableIds.diesel),
    REFUELING_STANDARD(DrawableIds.refueling),
    TRAFFIC_TICKETS_STANDARD(DrawableIds.tickets),
    TOLLS_STANDARD(DrawableIds.tolls),
    FLOATING_PARKING(DrawableIds.floating_parking),
    RIDESHARE(DrawableIds.rideshare),
    ELECTRIC(DrawableIds.electric),
    REGULAR_UNLEADED(DrawableIds.regular_unleaded),
    PARKING_TICKETS_STANDARD(DrawableIds.tickets),
    CARSHARE(DrawableIds.default_feature),
    ROADSIDE_ASSISTANCE_STANDARD(DrawableIds.default_feature),
    TOW_STANDARD(DrawableIds.default_feature),
    SERVICE_VIOLATIONS_STANDARD(DrawableIds.default_feature),
    MAINTENANCE_AND_REPAIRS_STANDARD(DrawableIds.default_feature),
    SECURITY_DEPOSIT_REQUIRED(DrawableIds.default_feature),
    NO_SECURITY_DEPOSIT_REQUIRED(DrawableIds.default_feature),
    DOCUMENT_ALL_DAMAGE_STANDARD(DrawableIds.default_feature),
    US_CANADA(DrawableIds.default_feature),
    ELIGIBILITY_STANDARD(DrawableIds.default_feature),
    REFUELING_RIDESHARE(DrawableIds.default_feature),
    NATURAL_GAS(DrawableIds.default_feature),
    HYDROGEN(DrawableIds.default_feature),
    HEADPHONES_STANDARD(DrawableIds.default_feature),
    DAMAGE_ASSESSMENT_STANDARD(DrawableIds.default_feature),
    CAR_RETRIEVAL_CHARGE_STANDARD(DrawableIds.default_feature),
    PROPER_CARE_STANDARD(DrawableIds.default_feature),
    IMPROPER_RETURN_STANDARD(DrawableIds.default_feature),
    DAMAGE_REPORTING_INCENTIVE_FINE(DrawableIds.default_feature),
    DAMAGE_REPORTING_INCENTIVE_DISCOUNT(DrawableIds.default_feature),
    DAMAGE_REPORTING_INCENTIVE_NONE(DrawableIds.default_feature),
    DAMAGE_REPORTING_INCENTIVE_COMBINED(DrawableIds.default_feature),
    CANCELLATION_STANDARD(DrawableIds.default_feature),
    KEY_CHARGE_STANDARD(DrawableIds.default_feature),
    OVER_25_YEARS(DrawableIds.default_feature),
    UNDER_25_YEARS(DrawableIds.default_feature),
    NORMAL_OPERATION_ONLY_STANDARD(DrawableIds.default_feature),
    UNAUTHORIZED_DRIVER_FINE_STANDARD(DrawableIds.default_feature),
    HITCHHIKERS_STANDARD(DrawableIds.default_feature),
    LICENSE_FEE_REQUIRED(DrawableIds.default_feature),
    NO_LICENSE_FEE_REQUIRED(DrawableIds.default_feature),
    INSURANCE_COVERAGE_STANDARD(DrawableIds.default_feature),
    LATE_RETURN_FINE_STANDARD(DrawableIds.default_feature),
    NEGLIGENCE_MISUSE_OR_BREACH_STANDARD(DrawableIds.default_feature),
    MILEAGE_SPECIALTY(DrawableIds.default_feature),
    MILEAGE_STANDARD(DrawableIds.default_feature),
    MILEAGE_DWU(DrawableIds.default_feature),
    HANDS_FREE_STANDARD(DrawableIds.default_feature),
    STICKERS_AND_CAR_MODIFICATION_STANDARD(DrawableIds.default_feature),
    LEGAL_AND_LICIT_ACTIVITIES_STANDARD(DrawableIds.default_feature),
    DAMAGE_PLUS(DrawableIds.default_feature),
    DAMAGE_STANDARD(DrawableIds.default_feature),
    DAMAGE_SPECIALTY(DrawableIds.default_feature),
    DAMAGE_PREMIUM(DrawableIds.default_feature),
    DRUGS_STANDARD(DrawableIds.default_feature),
    SECURE_THE_CAR_STANDARD(DrawableIds.default_feature),
    AUTHORIZED_DRIVERS_ONLY_STANDARD(DrawableIds.default_feature),
    SEATBELTS_STANDARD(DrawableIds.default_feature),
    PERSONAL_BELONGINGS_STANDARD(DrawableIds.default_feature),
    GOOD_FAITH_DEPOSIT_STANDARD(DrawableIds.default_feature),
    FILING_A_CLAIM_STANDARD(DrawableIds.default_feature),
    CLEANING_STANDARD(DrawableIds.default_feature),
    MANUAL_TRANSMISSION_ESSENTIAL(DrawableIds.manual_transmission),
    SEATS_NUMBER(DrawableIds.seats),
    /**
     * Fallback that fromName returns for null or unrecognised names; removing or renaming it would
     * break every factory below.
     */
    UNKNOWN(DrawableIds.default_feature);

    companion object {

        /**
         * Matching uses the name of the driven-wheels value, so only a value whose name equals a
         * constant here, such as FOUR_WHEEL_DRIVE, maps to something other than UNKNOWN.
         */
        fun fromDrivenWheels(carEquipmentDrivenWheels: CarEquipmentDrivenWheels): CarFeatureType =
            fromName(carEquipmentDrivenWheels.name)

        fun fromTransmission(carEquipmentTransmission: CarEquipmentTransmission): CarFeatureType =
            fromName(carEquipmentTransmission.name)

        /**
         * Renaming a constant in this enum compiles fine but silently turns matching API names
         * into UNKNOWN.
         */
        fun fromCarFeature(carFeature: CarFeature): CarFeatureType = fromName(carFeature.name)

        /**
         * Matching is case-sensitive and does not trim: "BLUETOOTH_WIRELESS" gives
         * BLUETOOTH_WIRELESS, while "bluetooth_wireless" or " BLUETOOTH_WIRELESS" gives UNKNOWN.
         */
        fun fromString(carFeature: String): CarFeatureType = fromName(carFeature)

        /**
         * Uses ruleName rather than name, and ruleName may be null, which is why fromName accepts
         * a nullable String and maps null to UNKNOWN.
         */
        fun fromPolicyRule(policyRule: PolicyRule): CarFeatureType = fromName(policyRule.ruleName)

        /**
         * Checks that the name is a constant name before calling valueOf, because valueOf throws
         * IllegalArgumentException for an unknown name. The list of names is rebuilt on every
         * call, so each lookup scans all constants.
         */
        private fun fromName(name: String?): CarFeatureType {
            return if (name != null && values().map { it.name }.contains(name)) {
                valueOf(name)
            } else {
                UNKNOWN
            }
        }
    }
}

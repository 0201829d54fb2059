/*
 * Defines the fixed set of analytics property keys, each pairing the string sent as the key with a
 * list of values that property accepts. Entries that give no list get the wildcard "*" and accept
 * any value. isValueAllowed checks a candidate value against an entry's list. A few lists come
 * from other types' functions instead of being written inline.
 */
package com.raltatia.core.analytics

enum class AnalyticsProperty(
        val propertyName: String,
        val allowedValues: List<String> = listOf("*")
) {
    /**
     * Yes/No lists are matched exactly, so "yes" or "YES" is rejected for this and every other
     * Yes/No property.
     */
    BILLING_PROBLEM("billing_problem", listOf("Yes", "No")),
    BLE_ENABLED("ble_enabled", listOf("Yes", "No")),
    BLOCK_FOR("block_for"),
    CANCELLATION_REASON("cancellation_reason"),
    CAR_CATEGORY("car_category"),
    CAR_CLASS("car_class"),
    CAR_COUNT("car_count"),
    CAR_ID("car_id"),
    CAR_LOC_ACCURACY("car_loc_accuracy"),
    CAR_MAKE("car_make"),
    CITY_NAME("city_name"),
    COMMAND("command"),
    CONNECT_ID("connect_id"),
    CONNECTIVITY("connectivity"),
    COUNTRY("country"),
    CURRENT_LOCATION("current_location"),
    DATE("date"),
    DATE_OF_BIRTH("date_of_birth"),
    DEDICATED_PARKING("dedicated_parking", listOf("Yes", "No")),
    DESCRIPTION("description"),
    DISTANCE("distance"),
    DURATION("duration"),
    EMAIL("email"),
    END_TIME("end_time"),
    ENDTRIP_VERSION("endtrip_version", listOf("1", "2")),
    ENTRY_ID("entry_id"),
    ERROR("error"),
    ERROR_CODE("error_code"),
    ERROR_ID("error_id"),
    ERROR_MESSAGE("error_message"),
    EXTEND_BY("extend_by"),
    FEEDBACK("feedback"),
    FIRST_NAME("first_name"),
    FOUND_US("found_us"),
    FUEL_AMOUNT("fuel_amount"),
    FUEL_LEVEL("fuel_level"),
    FULL_URL("full_url"),
    HAS_LOCKBOX_CODE("has_lockbox_code", listOf("Yes", "No")),
    HAVE_A_CAR("have_a_car",listOf("Yes", "No")),
    HOST("host"),
    INDEX("index"),
    INSPECTION_COMPLETE("inspection_complete", listOf("Yes", "No")),
    IS_BLE_TRIP("is_ble_trip", listOf("Yes", "No")),
    IS_DAMAGED("is_damaged",listOf("Yes", "No")),
    IS_ODOR("is_odor", listOf("Yes", "No")),
    IS_SAFETY_CONCERN("is_safety_concern", listOf("Yes", "No")),
    LAST_NAME("last_name"),
    LEAD_ID("lead_id"),
    LOCATION("location"),
    MERGE_TYPE("merge_type", listOf("email", "driver_license", "facebook")),
    MIDDLE_NAME("middle_name"),
    /**
     * Mileage is accepted only as one of these two bucket labels, not as a raw number; a value
     * like "130000" fails isValueAllowed.
     */
    MILEAGE("mileage", listOf("0_to_124999","125000_or_higher")),
    MODEL_YEAR("model_year"),
    NUMBER("number"),
    NUMBER_OF_CARS("number_of_cars"),
    NUMBER_OF_PHOTOS("number_of_photos"),
    NUMBER_OF_RESERVATIONS("number_of_reservations"),
    NUMBER_OF_RESULTS("number_of_results"),
    NUMBER_OF_TRIPS("number_of_trips"),
    PAGE_NAME("page_name"),
    PAGE_NUMBER("page_number"),
    PATH("path"),
    PAYMENT_METHOD("payment_method", listOf("None", "apple_pay", "credit_card")),
    PHONE("phone"),
    PHONE_NUMBER("phone_number"),
    POSTTRIP_VERSION("posttrip_version", listOf("1")),
    EVNEVO_VERSION("evnevo_version", listOf("1")),
    PREVIOUS_LOCATION("previous_location"),
    PRICE("price"),
    PROMO_CODE("promo_code"),
    PROVIDER("provider", listOf("facebook", "google", "uber_driver", "apple")),
    REACHABILITY("reachability", listOf("Yes", "No")),
    RENTAL_COST("rental_cost"),
    REPEATS_WEEKLY("repeats_weekly", listOf("Yes", "No")),
    RESPONSE_TIME("response_time"),
    RETURN_TIME("return_time"),
    RSSI("rssi"),
    SCHEME("scheme"),
    SCREEN_NAME("screen_name"),
    SEQUENCE("sequence"),
    SOURCE("source"),
    SOURCE_APPLICATION("source_application"),
    STAGE("stage", listOf("evnevo", "posttrip")),
    START_TIME("start_time"),
    STATE("state"),
    TIME_MS("time_ms"),
    TRANSACTION_ID("transaction_id"),
    TRANSMISSION("transmission"),
    TRIP_ID("trip_id"),
    TRIP_TYPE("trip_type", listOf("active", "canceled", "completed", "upcoming")),
    /**
     * Unlike the Yes/No properties, these values are lowercase and one contains a space, so "Yes"
     * or "not_sure" is rejected here.
     */
    TRUST_TO_RENT("trust_to_rent", listOf("yes", "not sure", "no")),
    UBER_DRIVER_ID("uber_driver_id"),
    UBER_DRIVER_ID_DEEP_LINK("uber_driver_id_deep_link"),
    UMR_ID("umr_id"),
    USE("use"),
    USER_ID("user_id"),
    USER_LOC_ACCURACY("user_loc_accuracy"),
    WIDGET_COUNT("widget_count"),
    ZIP_CODE("zip_code"),


    /**
     * These three lists are produced by calls made while the enum constants are created, so each
     * call runs once, when the enum class is first loaded.
     */
    CATEGORY("category", AnalyticsCategory.getCategoryNames()),
    OBJECT_NAME("object_name"),
    OBJECT_TYPE("object_type", ElementType.getValues()),
    ACTION("action", ActionType.getValues()),
    USER_TYPE("user_type", listOf("renter", "owner", "none")),
    CURRENT_SCREEN("current_screen"),
    FORM_SOURCE("form_source"),
    /**
     * The key string differs from the constant name, so senders must use propertyName rather than
     * name to get the expected key.
     */
    SESSION_ID_60M("getaround_session_id_60m");

    /**
     * Uses List.contains, so matching is exact and case-sensitive. For example, BILLING_PROBLEM
     * accepts "Yes" but not "yes", while CAR_ID, whose list is ["*"], accepts any string.
     */
    fun isValueAllowed(value: String): Boolean {
        return allowedValues.contains("*") || allowedValues.contains(value)
    }

    companion object
}

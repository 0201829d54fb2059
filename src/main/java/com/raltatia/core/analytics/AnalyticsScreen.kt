/*
 * Defines a fixed catalogue of analytics screens, each holding a screen name, an
 * AnalyticsCategory, an object name and the extra AnalyticsProperty keys it accepts. When the enum
 * class is first initialized, Kotlin builds every entry in declaration order. Each entry builds
 * its private allowedProperties list from three base keys plus its own keys. Its init block then
 * compares screenName with the category name and object name joined by " - ", and logs a message
 * when they differ. Before attaching a key/value pair to a screen, callers ask isPropertyAllowed,
 * which requires the key to be in that entry's list and the value to pass the key's own
 * isValueAllowed check.
 */
package com.raltatia.core.analytics

import logging.Logger

/**
 * List of all allowed screens with their name, category & object name in the allowed properties.
 *
 * @constructor
 * @param screenName Name of the screen.
 * @param category Category of the screen.
 * @param objectName Object name of the screen. It must be consistent with the name of the screen.
 * @param properties List of [AnalyticsProperty] to be attached to the screen name.
 */
enum class AnalyticsScreen(
    val screenName: String,
    val category: AnalyticsCategory = AnalyticsCategory.NONE,
    val objectName: String = "",
    val properties: List<AnalyticsProperty> = listOf()
) {
    /**
     * Every entry passes screenName, category and objectName by position, and may also pass a
     * property list. An entry without a list gets an empty one, so only the three base keys of
     * allowedProperties are accepted for it: ACCOUNT_ACCOUNT accepts CATEGORY, OBJECT_NAME and
     * USER_TYPE and nothing else.
     */
    ACCOUNT_ACCOUNT("Account - Account", AnalyticsCategory.ACCOUNT, "Account"),
    ANDROID_WIDGET_CAR_LIST("Android Widget - Car List", AnalyticsCategory.ANDROID_WIDGET, "Car List", listOf(AnalyticsProperty.CAR_COUNT)),
    ANDROID_WIDGET_SIGN_IN("Android Widget - Sign In", AnalyticsCategory.ANDROID_WIDGET, "Sign In"),
    AUTH_ACCOUNT_LINKAGE("Auth - Account Linkage", AnalyticsCategory.AUTH, "Account Linkage", listOf(AnalyticsProperty.UBER_DRIVER_ID, AnalyticsProperty.SOURCE)),
    AUTH_ALREADY_LINKED("Auth - Already Linked", AnalyticsCategory.AUTH, "Already Linked", listOf(AnalyticsProperty.UBER_DRIVER_ID, AnalyticsProperty.UBER_DRIVER_ID_DEEP_LINK)),
    AUTH_CHECKOUT("Auth - Checkout", AnalyticsCategory.AUTH, "Checkout", listOf(AnalyticsProperty.CAR_ID, AnalyticsProperty.START_TIME, AnalyticsProperty.END_TIME, AnalyticsProperty.DURATION, AnalyticsProperty.RENTAL_COST, AnalyticsProperty.USE)),
    AUTH_MERGE_COLLISION("Auth - Merge Collision", AnalyticsCategory.AUTH, "Merge Collision", listOf(AnalyticsProperty.UMR_ID, AnalyticsProperty.MERGE_TYPE, AnalyticsProperty.SOURCE)),
    AUTH_MERGE_EMAIL_SENT("Auth - Merge Email Sent", AnalyticsCategory.AUTH, "Merge Email Sent", listOf(AnalyticsProperty.UMR_ID, AnalyticsProperty.MERGE_TYPE, AnalyticsProperty.SOURCE)),
    /**
     * This is the longest list in the catalogue, with eight keys. With the three base keys,
     * AUTH_VERIFY_ACCOUNT accepts eleven keys in all, the most of any entry. The order of keys has
     * no effect, because the list is only read through contains.
     */
    AUTH_VERIFY_ACCOUNT("Auth - Verify Account", AnalyticsCategory.AUTH, "Verify Account", listOf(AnalyticsProperty.CAR_ID, AnalyticsProperty.START_TIME, AnalyticsProperty.END_TIME, AnalyticsProperty.DURATION, AnalyticsProperty.RENTAL_COST, AnalyticsProperty.USE, AnalyticsProperty.PROVIDER, AnalyticsProperty.SOURCE)),
    CALENDAR_ADD_BLOCK("Calendar - Add Block", AnalyticsCategory.CALENDAR, "Add Block", listOf(AnalyticsProperty.CAR_ID, AnalyticsProperty.START_TIME)),
    CALENDAR_CALENDAR_THREEDAY("Calendar - Calendar 3-Day", AnalyticsCategory.CALENDAR, "Calendar 3-Day", listOf(AnalyticsProperty.CAR_ID)),
    CALENDAR_CALENDAR_LIST("Calendar - Calendar List", AnalyticsCategory.CALENDAR, "Calendar List", listOf(AnalyticsProperty.CAR_ID)),
    CALENDAR_CALENDAR_MONTH("Calendar - Calendar Month", AnalyticsCategory.CALENDAR, "Calendar Month", listOf(AnalyticsProperty.CAR_ID)),
    CARS_LIST_OF_CARS("Cars - List of Cars", AnalyticsCategory.CARS, "List of Cars", listOf(AnalyticsProperty.NUMBER_OF_CARS)),
    CHECKOUT_ADD_LICENSE("Checkout - Add License", AnalyticsCategory.CHECKOUT, "Add License", listOf(AnalyticsProperty.USE)),
    CHECKOUT_ADD_PAYMENT("Checkout - Add Payment", AnalyticsCategory.CHECKOUT, "Add Payment"),
    CHECKOUT_CAR_DETAILS("Checkout - Car Details", AnalyticsCategory.CHECKOUT, "Car Details", listOf(AnalyticsProperty.CAR_ID, AnalyticsProperty.USE)),
    CHECKOUT_CAR_DETAILS_TRIP_TIME("Checkout - Car Details Trip Time", AnalyticsCategory.CHECKOUT, "Car Details Trip Time", listOf(AnalyticsProperty.CAR_ID, AnalyticsProperty.START_TIME, AnalyticsProperty.END_TIME, AnalyticsProperty.DURATION, AnalyticsProperty.RENTAL_COST, AnalyticsProperty.USE)),
    CHECKOUT_CHECKOUT("Checkout - Checkout", AnalyticsCategory.CHECKOUT, "Checkout", listOf(AnalyticsProperty.CAR_ID, AnalyticsProperty.START_TIME, AnalyticsProperty.END_TIME, AnalyticsProperty.DURATION, AnalyticsProperty.RENTAL_COST, AnalyticsProperty.USE)),
    CHECKOUT_EDIT_LICENSE("Checkout - Edit License", AnalyticsCategory.CHECKOUT, "Edit License", listOf(AnalyticsProperty.USE)),
    CHECKOUT_IDENTITY_VERIFICATION("Checkout - Identity Verification", AnalyticsCategory.CHECKOUT, "Identity Verification", listOf(AnalyticsProperty.USE)),
    CHECKOUT_IDENTITY_VERIFICATION_FAILED("Checkout - Identity Verification Failed", AnalyticsCategory.CHECKOUT, "Identity Verification Failed", listOf(AnalyticsProperty.USE)),
    CHECKOUT_PAYMENT_OPTIONS("Checkout - Payment Options", AnalyticsCategory.CHECKOUT, "Payment Options", listOf(AnalyticsProperty.PAYMENT_METHOD, AnalyticsProperty.USE)),
    /**
     * These entries use lower-case underscore names with category NONE and object name "None". The
     * init check compares them against NONE's categoryName joined with " - None", so whether each
     * one logs at class initialization depends on that categoryName.
     */
    ACCOUNT_MAIN("account_main", AnalyticsCategory.NONE, "None"),

    CHECKOUT_CONFIRM_BUTTON("checkout_confirm_button", AnalyticsCategory.NONE, "None"),
    CHECKOUT_MAIN("checkout_main", AnalyticsCategory.NONE, "None"),
    HELP("help", AnalyticsCategory.NONE, "None"),
    SEARCH("search", AnalyticsCategory.NONE, "None"),
    TRIP_DETAILS("trip_details", AnalyticsCategory.NONE, "None"),
    EARN_TRIP_CREDIT_EARN_TRIP_CREDIT("Earn Trip Credit - Earn Trip Credit", AnalyticsCategory.EARN_TRIP_CREDIT, "Earn Trip Credit"),
    EARNINGS_REPORT("Earnings - Report", AnalyticsCategory.EARNINGS, "Report", listOf(AnalyticsProperty.DATE)),
    EARNINGS_REPORTS("Earnings - Reports", AnalyticsCategory.EARNINGS, "Reports", listOf(AnalyticsProperty.NUMBER_OF_CARS)),
    END_TRIP_AWARENESS("End Trip - Awareness Screen Viewed", AnalyticsCategory.END_TRIP, "Awareness", listOf(AnalyticsProperty.ENDTRIP_VERSION, AnalyticsProperty.TRIP_ID, AnalyticsProperty.TRIP_TYPE, AnalyticsProperty.USE)),
    END_TRIP_FORM("End Trip - Form", AnalyticsCategory.END_TRIP, "Form", listOf(AnalyticsProperty.ENDTRIP_VERSION, AnalyticsProperty.TRIP_ID, AnalyticsProperty.TRIP_TYPE, AnalyticsProperty.USE, AnalyticsProperty.SOURCE)),
    END_TRIP_NOT_HOME("End Trip - Not Home Screen Viewed", AnalyticsCategory.END_TRIP, "Not Home", listOf(AnalyticsProperty.ENDTRIP_VERSION, AnalyticsProperty.TRIP_ID, AnalyticsProperty.TRIP_TYPE, AnalyticsProperty.USE)),
    /**
     * Lists name keys only; values are checked later through each key's isValueAllowed. This lets
     * one key, such as USE or TRIP_ID here, be shared by many screens with a single value rule.
     */
    FUEL_RECORD("Fuel - Record", AnalyticsCategory.FUEL, "Record", listOf(AnalyticsProperty.TRIP_ID, AnalyticsProperty.CAR_ID, AnalyticsProperty.STAGE, AnalyticsProperty.HAS_LOCKBOX_CODE, AnalyticsProperty.USE)),
    GENERAL_PUSH_NOTIFICATIONS("General - Push Notifications", AnalyticsCategory.GENERAL, "Push Notifications"),
    GENERAL_YOUR_LOCATION("General - Your Location", AnalyticsCategory.GENERAL, "Your Location"),
    GENERAL_YOUR_LOCATION_WITH_SETTINGS_BUTTON("General - Your Location with Settings Button", AnalyticsCategory.GENERAL, "Your Location with Settings Button"),
    HELP_CONTACT_GETAROUND_FORM("Help - Contact Getaround Form", AnalyticsCategory.HELP, "Contact Getaround Form", listOf(AnalyticsProperty.TRIP_TYPE, AnalyticsProperty.USE)),
    IOS_WIDGET_WIDGET("iOS Widget - Widget", AnalyticsCategory.IOS_WIDGET, "Widget"),
    NONE("None", AnalyticsCategory.NONE, "None"),
    OWNER_ONBOARDING_SHARE_CAR("Owner Onboarding - Share Car", AnalyticsCategory.OWNER_ONBOARDING, "Share Car"),
    OWNER_ONBOARDING_SHARE_CAR_THANKS("Owner Onboarding - Share Car Thanks", AnalyticsCategory.OWNER_ONBOARDING, "Share Car Thanks", listOf(AnalyticsProperty.LEAD_ID)),
    RENTER_ONBOARDING_PRIVACY_POLICY("Renter Onboarding - Privacy Policy", AnalyticsCategory.RENTER_ONBOARDING, "Privacy Policy"),
    RENTER_ONBOARDING_SHARE_CAR("Renter Onboarding - Share Car", AnalyticsCategory.RENTER_ONBOARDING, "Share Car"),
    RENTER_ONBOARDING_SHARE_CAR_THANKS("Renter Onboarding - Share Car Thanks", AnalyticsCategory.RENTER_ONBOARDING, "Share Car Thanks", listOf(AnalyticsProperty.LEAD_ID)),
    RENTER_ONBOARDING_SIGNUP("Renter Onboarding - Signup", AnalyticsCategory.RENTER_ONBOARDING, "Signup"),
    RENTER_ONBOARDING_TERMS_OF_SERVICE("Renter Onboarding - Terms of Service", AnalyticsCategory.RENTER_ONBOARDING, "Terms of Service"),
    RESERVATIONS_EARNINGS_INFO_SHEET("Reservations - Earnings Info Sheet", AnalyticsCategory.RESERVATIONS, "Earnings Info Sheet"),
    RESERVATIONS_LEAVE_FEEDBACK("Reservations - Leave Feedback", AnalyticsCategory.RESERVATIONS, "Leave Feedback"),
    RESERVATIONS_LIST_OF_RESERVATIONS("Reservations - List of Reservations", AnalyticsCategory.RESERVATIONS, "List of Reservations", listOf(AnalyticsProperty.NUMBER_OF_RESERVATIONS)),
    RESERVATIONS_RESERVATION("Reservations - Reservation", AnalyticsCategory.RESERVATIONS, "Reservation", listOf(AnalyticsProperty.TRIP_ID, AnalyticsProperty.TRIP_TYPE, AnalyticsProperty.USE)),
    SEARCH_AVAILABLE_CARS("Search - Available Cars", AnalyticsCategory.SEARCH, "Available Cars"),
    SEARCH_AVAILABLE_CARS_FOR_DELIVERY("Search - Available Cars for Delivery", AnalyticsCategory.SEARCH, "Available Cars for Delivery"),
    SEARCH_AVAILABLE_CARS_MAP("Search - Available Cars Map", AnalyticsCategory.SEARCH, "Available Cars Map"),
    SEARCH_AVAILABLE_CARS_WITH_SELECT_CITY("Search - Available Cars with Select City", AnalyticsCategory.SEARCH, "Available Cars with Select City"),
    SEARCH_FILTERS("Search - Filters", AnalyticsCategory.SEARCH, "Filters"),
    SEARCH_SET_LOCATION("Search - Set Location", AnalyticsCategory.SEARCH, "Set Location"),
    TRIPS_CAR_ACCESS("Trips - Car Access", AnalyticsCategory.TRIPS, "Car Access", listOf(AnalyticsProperty.TRIP_ID, AnalyticsProperty.TRIP_TYPE, AnalyticsProperty.INSPECTION_COMPLETE, AnalyticsProperty.USE, AnalyticsProperty.BLE_ENABLED)),
    TRIPS_LIST_OF_TRIPS("Trips - List of Trips", AnalyticsCategory.TRIPS, "List of Trips", listOf(AnalyticsProperty.NUMBER_OF_TRIPS)),
    TRIPS_POSTTRIP_FEEDBACK_FORM("Trips - Posttrip Feedback Form", AnalyticsCategory.TRIPS, "Posttrip Feedback Form", listOf(AnalyticsProperty.POSTTRIP_VERSION)),
    TRIPS_EVNEVO_INSPECTION("Trips - Evnevo Inspection", AnalyticsCategory.TRIPS, "Evnevo Inspection", listOf(AnalyticsProperty.EVNEVO_VERSION, AnalyticsProperty.TRIP_ID, AnalyticsProperty.TRIP_TYPE, AnalyticsProperty.USE)),
    TRIPS_EVNEVO_INSPECTION_FORM("Trips - Evnevo Inspection Form", AnalyticsCategory.TRIPS, "Evnevo Inspection Form", listOf(AnalyticsProperty.EVNEVO_VERSION, AnalyticsProperty.TRIP_ID, AnalyticsProperty.TRIP_TYPE, AnalyticsProperty.USE)),
    TRIPS_EVNEVO_INSPECTION_FUEL("Trips - Evnevo Inspection Fuel", AnalyticsCategory.TRIPS, "Evnevo Inspection Fuel", listOf(AnalyticsProperty.EVNEVO_VERSION, AnalyticsProperty.USE)),
    TRIPS_EVNEVO_INSPECTION_THANKS("Trips - Evnevo Inspection Thanks", AnalyticsCategory.TRIPS, "Evnevo Inspection Thanks", listOf(AnalyticsProperty.EVNEVO_VERSION, AnalyticsProperty.USE)),
    TRIPS_TRIP("Trips - Trip", AnalyticsCategory.TRIPS, "Trip", listOf(AnalyticsProperty.TRIP_ID, AnalyticsProperty.TRIP_TYPE, AnalyticsProperty.USE)),
    TRIPS_TRIP_CANCEL("Trips - Trip Cancel", AnalyticsCategory.TRIPS, "Trip Cancel", listOf(AnalyticsProperty.TRIP_ID, AnalyticsProperty.TRIP_TYPE, AnalyticsProperty.USE)),
    TRIPS_TRIP_CANCELLATION_FORM("Trips - Trip Cancellation Form", AnalyticsCategory.TRIPS, "Trip Cancellation Form", listOf(AnalyticsProperty.TRIP_ID, AnalyticsProperty.TRIP_TYPE, AnalyticsProperty.USE)),
    TRIPS_TRIP_CONTACT_GETAROUND_FORM("Trips - Trip Contact Getaround Form", AnalyticsCategory.TRIPS, "Trip Contact Getaround Form", listOf(AnalyticsProperty.TRIP_TYPE)),
    TRIPS_TRIP_EXTEND("Trips - Trip Extend", AnalyticsCategory.TRIPS, "Trip Extend", listOf(AnalyticsProperty.TRIP_ID, AnalyticsProperty.TRIP_TYPE, AnalyticsProperty.START_TIME, AnalyticsProperty.END_TIME, AnalyticsProperty.DURATION, AnalyticsProperty.USE)),
    UBER_DRIVER_SPLASH("Uber Driver - Splash", AnalyticsCategory.UBER_DRIVER, "Splash", listOf(AnalyticsProperty.UBER_DRIVER_ID)),
    WELCOME_SELECT_CITY("Welcome - Select City", AnalyticsCategory.WELCOME, "Select City"),
    WELCOME_SPLASH("Welcome - Splash", AnalyticsCategory.WELCOME, "Splash"),
    WELCOME_TOUR("Welcome - Tour", AnalyticsCategory.WELCOME, "Tour"),
    /**
     * The semicolon ends the entry list, and the members below belong to every entry.
     * WELCOME_TOUR_PAGE, for example, accepts five keys: the three base keys plus PAGE_NUMBER and
     * PAGE_NAME.
     */
    WELCOME_TOUR_PAGE("Welcome - Tour Page", AnalyticsCategory.WELCOME, "Tour Page", listOf(AnalyticsProperty.PAGE_NUMBER, AnalyticsProperty.PAGE_NAME));

    /**
     * Built once per entry during construction. Kotlin runs property initializers and init blocks
     * in the order they appear in the class body, so this list exists before the init block runs.
     * The base keys come first and the entry's properties are appended after them:
     * CHECKOUT_PAYMENT_OPTIONS yields [CATEGORY, OBJECT_NAME, USER_TYPE, PAYMENT_METHOD, USE]. A
     * property that repeats a base key would appear twice, which changes no result because the
     * list is only read through contains. No code in this class changes the list after apply
     * returns.
     */
    private val allowedProperties = mutableListOf(AnalyticsProperty.CATEGORY, AnalyticsProperty.OBJECT_NAME, AnalyticsProperty.USER_TYPE).apply {
        addAll(properties)
    }

    /**
     * Runs once per entry, in declaration order, when the enum class is first initialized. A
     * mismatched name is therefore reported at that moment, not each time the screen is tracked,
     * and it never stops the entry from being created.
     */
    init {
        // Only logs a screen whose name is not "<category> - <object name>"; the entry is still created.
        if ("${category.categoryName} - $objectName" != screenName) {
            // Suppose AnalyticsCategory.ACCOUNT's categoryName were "Account". ACCOUNT_ACCOUNT
            // would then build "Account - Account", which equals its screenName, so this call
            // would be skipped. With any other categoryName, this call runs, and the message holds
            // both the given name and the expected string, under the tag "AnalyticsManager".
            Logger.tag("AnalyticsManager").log("Incorrect screen name for $screenName. Correct name should be ${category.categoryName} - $objectName.")
        }
    }

    /**
     * Verifies if the [value] of [AnalyticsProperty] is allowed to be attached to this [AnalyticsScreen].
     *
     * @param property Property name of the value.
     * @param value Value of the property.
     *
     * @return true if the property is allowed, false otherwise.
     */
    fun isPropertyAllowed(property: AnalyticsProperty, value: String): Boolean {
        // The key check runs first, and && short-circuits, so isValueAllowed is called only for
        // keys this screen accepts. For example, CARS_LIST_OF_CARS with CAR_ID returns false
        // without looking at the value. With NUMBER_OF_CARS, the result is whatever
        // NUMBER_OF_CARS.isValueAllowed(value) returns. With CATEGORY, OBJECT_NAME or USER_TYPE,
        // the key check passes on every screen, and again only the value rule decides. contains
        // compares enum entries by equality and scans at most eleven keys, so the call does not
        // grow with the number of screens.
        return allowedProperties.contains(property) && property.isValueAllowed(value)
    }
}

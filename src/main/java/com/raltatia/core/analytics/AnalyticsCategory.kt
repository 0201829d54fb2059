/*
 * Enumerates the categories attached to analytics events, each with a distinct display name, and
 * can list those names.
 */
package com.raltatia.core.analytics

/** Analytics categories used to categorize [AnalyticsEvent]'s */
enum class AnalyticsCategory(val categoryName: String) {
    ACCOUNT("Account"),
    ANDROID_WIDGET("Android Widget"),
    AUTH("Auth"),
    BLE_TRIAL("BLE Trial"),
    CALENDAR("Calendar"),
    CARS("Cars"),
    CHECKOUT("Checkout"),
    EARN_TRIP_CREDIT("Earn Trip Credit"),
    EARNINGS("Earnings"),
    END_TRIP("End Trip"),
    FUEL("Fuel"),
    GENERAL("General"),
    HELP("Help"),
    IOS_WIDGET("iOS Widget"),
    MERGE_REQUIRED("Merge Required"),
    NAVIGATION("Navigation"),
    /**
     * NONE still carries a real string, "None", so it appears in getCategoryNames like any other
     * category.
     */
    NONE("None"),
    ONBOARDING("Onboarding"),
    OWNER_ONBOARDING("Owner Onboarding"),
    RENTER_ONBOARDING("Renter Onboarding"),
    RESERVATIONS("Reservations"),
    SEARCH("Search"),
    TRIPS("Trips"),
    UBER_DRIVER("Uber Driver"),
    WELCOME("Welcome"),
    TRIP("Trip");

    companion object {
        /**
         * Returns a new list of all 26 names in declaration order, from "Account" to "Trip";
         * "Trips" and "Trip" are separate entries.
         */
        fun getCategoryNames(): List<String> {
            val list = mutableListOf<String>()
            AnalyticsCategory.values().forEach { category ->
                list.add(category.categoryName)
            }
            return list
        }
    }
}

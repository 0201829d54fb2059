/*
 * Holds fixed Trackable.Default instances for navigation taps, each created once and shared by
 * every caller. All navbar items use the event name "Navigation Bar Item Tapped" and differ only
 * in their context and name properties, so analytics can tell destinations apart only by those
 * values. The two floating buttons share the name "Navigation floating button tapped" and also
 * carry a status property.
 */
package com.raltatia.core.analytics

object NavigationEvents {
    /**
     * Tracked when a top-level navigation destination is tapped in the navbar
     */
    val searchNavbarItem =
        Trackable.Default(
            "Navigation Bar Item Tapped",
            mapOf(
                "context" to "Search",
                "name" to "Search Navbar Item"
            )
        )

    /**
     * Its context is "Drive with Uber", while driveWithUberFloatingButton uses "Drive With Uber";
     * a case-sensitive match on context treats the two values as different.
     */
    val driveWithUberNavbarItem =
        Trackable.Default(
            "Navigation Bar Item Tapped",
            mapOf(
                "context" to "Drive with Uber",
                "name" to "Drive with Uber Navbar Item"
            )
        )

    val shareYourCarNavbarItem =
        Trackable.Default(
            "Navigation Bar Item Tapped",
            mapOf(
                "context" to "Share Your Car",
                "name" to "Share Your Car Navbar Item"
            )
        )

    /**
     * Default is a data class, so two taps of the same item produce events that are equal by
     * value.
     */
    val tripsNavbarItem =
        Trackable.Default(
            "Navigation Bar Item Tapped",
            mapOf(
                "context" to "Trips",
                "name" to "Trips Navbar Item"
            )
        )

    val accountNavbarItem =
        Trackable.Default(
            "Navigation Bar Item Tapped",
            mapOf(
                "context" to "Account",
                "name" to "Account Navbar Item"
            )
        )

    val carsNavbarItem =
        Trackable.Default(
            "Navigation Bar Item Tapped",
            mapOf(
                "context" to "Cars",
                "name" to "Cars Navbar Item"
            )
        )

    val reservationsNavbarItem =
        Trackable.Default(
            "Navigation Bar Item Tapped",
            mapOf(
                "context" to "Reservations",
                "name" to "Reservations Navbar Item"
            )
        )

    val earningsNavbarItem =
        Trackable.Default(
            "Navigation Bar Item Tapped",
            mapOf(
                "context" to "Earnings",
                "name" to "Earnings Navbar Item"
            )
        )

    val earnTripCreditNavbarItem =
        Trackable.Default(
            "Navigation Bar Item Tapped",
            mapOf(
                "context" to "Earn Trip Credit",
                "name" to "Earn Trip Credit Navbar Item"
            )
        )

    val helpNavbarItem =
        Trackable.Default(
            "Navigation Bar Item Tapped",
            mapOf(
                "context" to "Help",
                "name" to "Help Navbar Item"
            )
        )

    /**
     * Tracked when a navigation floating button is tapped
     */
    val searchFloatingButton =
        Trackable.Default(
            "Navigation floating button tapped",
            mapOf(
                "context" to "Search",
                "name" to "Search Floating Button",
                "status" to "Drive With Uber selector"
            )
        )

    /**
     * Its status is "Search selector", while searchFloatingButton has "Drive With Uber selector";
     * each button's status names the other button's destination.
     */
    val driveWithUberFloatingButton =
        Trackable.Default(
            "Navigation floating button tapped",
            mapOf(
                "context" to "Drive With Uber",
                "name" to "Drive with Uber Floating Button",
                "status" to "Search selector"
            )
        )
}

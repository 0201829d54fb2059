/*
 * Builds events through TrackableAnalyticsEvent.Builder and checks isValid against each event's
 * catalogue entry, along with the name and property map the builder produces. Property keys come
 * out as snake_case strings.
 */
package com.raltatia.core.analytics

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * An event is sent only with the properties its catalogue entry allows, each with an allowed
 * value; the base properties (category, object, action, screen) are always added.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AnalyticsEventRulesTest {
    /**
     * Every event uses the first AnalyticsScreen, so current_screen is always that screen's
     * screenName.
     */
    private fun event(event: AnalyticsEvent, properties: Map<AnalyticsProperty, String>) =
        TrackableAnalyticsEvent.Builder(event, AnalyticsScreen.values().first()).setProperties(properties).build()

    @Test
    fun allowedPropertiesWithAllowedValuesAreValid() {
        val built = event(AnalyticsEvent.ACCOUNT_EDIT_BUTTON_TAPPED, mapOf(AnalyticsProperty.EMAIL to "a@b.c"))

        assertTrue(built.isValid())
        assertEquals("Account - Edit Button Tapped", built.name)
        assertEquals("a@b.c", built.properties["email"])
        assertEquals("Account", built.properties["category"])
        assertEquals(AnalyticsScreen.values().first().screenName, built.properties["current_screen"])
    }

    @Test
    fun unlistedPropertyOrValueMakesTheEventInvalid() {
        // The same EMAIL property is valid on the edit event but not on the cancel event, so
        // allowance is checked per event.
        assertFalse(event(AnalyticsEvent.ACCOUNT_EDIT_CANCEL_BUTTON_TAPPED, mapOf(AnalyticsProperty.EMAIL to "a@b.c")).isValid())
        assertTrue(event(AnalyticsEvent.TRIPS_UNLOCK_AND_INSPECT_BUTTON_TAPPED, mapOf(AnalyticsProperty.BLE_ENABLED to "Yes")).isValid())
        // Values are compared case-sensitively: "Yes" passes but "yes" fails.
        assertFalse(event(AnalyticsEvent.TRIPS_UNLOCK_AND_INSPECT_BUTTON_TAPPED, mapOf(AnalyticsProperty.BLE_ENABLED to "yes")).isValid())
    }
}

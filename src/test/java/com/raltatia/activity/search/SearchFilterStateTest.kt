/*
 * Tests SearchFilterState.createFromUri by parsing one hand-built link at a time and reading back
 * the fields of the state it returns. Well-formed query values set their fields, malformed ones
 * leave each field at its default, and the trips link gives no state. The uber link's own keys
 * turn into car classes, categories and a viewport around the given point.
 */
package com.raltatia.activity.search

import android.net.Uri
import com.google.android.gms.maps.model.LatLng
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The search screen reads its filters from the `search` link (and the Uber app's `uber` link)
 * through SearchFilterState.createFromUri.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SearchFilterStateTest {
    /**
     * Uri.parse needs the Android framework, so the class runs under Robolectric with a plain
     * Application.
     */
    private fun parse(link: String) = SearchFilterState.createFromUri(Uri.parse(link))

    @Test
    fun searchLinkSetsEachFilterFromItsQueryKey() {
        // %2B decodes to +, so start_time carries a +0000 offset, which is why hour 10 is checked
        // in UTC.
        val state = parse(
            "app://search?max_hourly_price=25&max_total_price=300&transmission=automatic" +
                "&start_time=2026-01-05T10:30%2B0000&viewport=37.7,-122.5,37.8,-122.4&make=Honda" +
                "&class=luxury&dedicated_parking=1&features=bike_rack&engine_type=electric"
        )!!
        assertEquals(25, state.maxHourlyPrice)
        assertEquals(300, state.maxTotalPrice)
        assertEquals(SearchFilterState.Transmission.AUTOMATIC, state.transmission)
        assertEquals(2026, state.startTime!!.year)
        assertEquals(10, state.startTime!!.withZone(DateTimeZone.UTC).hourOfDay)
        assertNull(state.endTime)
        assertEquals(37.7, state.viewport!!.southwest.latitude, 1e-9)
        assertEquals(-122.4, state.viewport!!.northeast.longitude, 1e-9)
        assertEquals("Honda", state.make)
        assertEquals("luxury", state.carClasses)
        assertTrue(state.dedicatedParking)
        assertEquals("bike_rack", state.features)
        assertEquals("electric", state.engineTypes)
        assertTrue(state.hasFilters())
    }

    @Test
    fun malformedValuesFallBackToNoFilter() {
        // Each value is off in one way: a word as a price, capitalised Manual, a time without
        // offset, three viewport numbers, and true in place of 1.
        val state = parse(
            "app://search?max_hourly_price=cheap&transmission=Manual&start_time=2026-01-05T10:30" +
                "&viewport=37.7,-122.5,37.8&dedicated_parking=true"
        )!!
        // The unparsable price stays 0 and the unknown transmission stays BOTH.
        assertEquals(0, state.maxHourlyPrice)
        assertEquals(SearchFilterState.Transmission.BOTH, state.transmission)
        assertNull(state.startTime)
        assertNull(state.viewport)
        assertFalse(state.dedicatedParking)
        assertFalse(state.hasFilters())

        // The south latitude lies above the north one, so this viewport is also dropped.
        assertNull(parse("app://search?viewport=37.8,-122.5,37.7,-122.4")!!.viewport)
        assertFalse(parse("app://search")!!.hasFilters())
        // The trips link gives no state, even though it carries a make.
        assertNull(parse("app://trips?make=Honda"))
    }

    @Test
    fun uberLinkMapsItsFiltersAndCentresTheViewport() {
        // performance appears twice; the asserted classes list it once, and the other names come
        // out as categories.
        val state = parse(
            "app://uber?search_filters_selected=performance,utility,luxury,performance,compact" +
                "&search_lat=37.77&search_lng=-122.42"
        )!!
        assertEquals("luxury,performance", state.carClasses)
        assertEquals("cargo_van,pickup_truck", state.category)
        // The viewport surrounds the search point but not a point 0.05 degrees north of it.
        assertTrue(state.viewport!!.contains(LatLng(37.77, -122.42)))
        assertFalse(state.viewport!!.contains(LatLng(37.82, -122.42)))

        // Without search_lng there is no centre, so there is no viewport.
        val noCentre = parse("app://uber?search_lat=37.77")!!
        assertNull(noCentre.viewport)
    }
}

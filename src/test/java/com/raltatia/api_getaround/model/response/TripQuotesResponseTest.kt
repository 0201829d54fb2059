package com.raltatia.api_getaround.model.response

import android.app.Application
import app.common2.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A quote read from the server's JSON, as the app's Retrofit reads it, gives its start location's subdivision. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TripQuotesResponseTest {
    @Test
    fun quoteFromJsonGivesItsStartLocationsSubdivision() {
        val json = """{"quote_hash": "q1", "start_location": {"type": "POINT", "address": {"locality": "San Francisco", "subdivision": "CA", "country": "US"}}}"""
        assertEquals("CA", AppConstants.gson.fromJson(json, TripQuotesResponse::class.java).subdivision)
    }
}

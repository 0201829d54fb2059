/*
 * Builds Places SDK address components and predictions by hand and checks what
 * AddressParser.toAddress and PlaceTypeFilter make of them. The tests run under Robolectric with a
 * plain Application, so the app's own Application class is not used.
 */
package places

import android.app.Application
import checkout.AutoCompleteSelectedAddress
import com.google.android.libraries.places.api.model.AddressComponent
import com.google.android.libraries.places.api.model.AddressComponents
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.PlaceTypes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import places.AddressParser.toAddress

/**
 * The address search of checkout's home address and the pickup search: only street
 * addresses and premises are offered, and a chosen place's components become the address fields.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AddressParserTest {
    /**
     * Builds one component whose long name is name; the short name is the same text unless given,
     * as for state and country.
     */
    private fun component(name: String, vararg types: String, short: String = name) =
        AddressComponent.builder(name, types.toList()).setShortName(short).build()

    @Test
    fun placeComponentsBecomeTheAddressFields() {
        val address = AddressComponents.newInstance(
            listOf(
                component("12", "street_number"),
                component("Main Street", "route"),
                component("Springfield", "locality"),
                component("California", "administrative_area_level_1", short = "CA"),
                component("94105", "postal_code"),
                component("United States", "country", short = "US"),
            )
        ).toAddress()
        // Number and route join as "12 Main Street", the second line stays empty, the city takes
        // the long locality name, and state and country take the short names CA and US.
        assertEquals(AutoCompleteSelectedAddress("12 Main Street", "", "Springfield", "CA", "94105", "US"), address)
    }

    @Test
    fun withoutLocalityTheCityIsTheAreaAndTheStateIsEmpty() {
        val address = AddressComponents.newInstance(
            listOf(
                component("7", "premise"),
                component("North Shore", "sublocality", "sublocality_level_1"),
                component("Honolulu County", "administrative_area_level_2"),
                component("Hawaii", "administrative_area_level_1", short = "HI"),
            )
        ).toAddress()
        // The premise "7" and the sublocality join into the street line, and the county stands in
        // for the missing locality.
        assertEquals("7 North Shore", address.streetAddress)
        assertEquals("Honolulu County", address.city)
        // The state is empty even though Hawaii is given at level 1.
        assertEquals("", address.state)
    }

    @Test
    fun onlyStreetAddressesAndPremisesAreOffered() {
        fun prediction(id: String, vararg types: String) =
            AutocompletePrediction.builder(id).setFullText(id).setTypes(types.toList()).build()
        // Of four predictions, the street address (with GEOCODE as well) and the premise stay, in
        // their order; the locality-only one and the one with no types drop out.
        val kept = PlaceTypeFilter().filterPredictions(
            listOf(
                prediction("street", PlaceTypes.STREET_ADDRESS, PlaceTypes.GEOCODE),
                prediction("city", PlaceTypes.LOCALITY),
                prediction("premise", PlaceTypes.PREMISE),
                prediction("none"),
            )
        )
        assertEquals(listOf("street", "premise"), kept.map { it.placeId })
    }
}

/*
 * Runs the search use case against a proxied endpoint that records, for each search call, a map
 * from every parameter's @Query name to the argument passed, then answers with no cars. Tests read
 * each request by query name: whether a viewport or a centre and radius was sent, the user's
 * location and use, and how filter items and makes become parameters. Every other endpoint method
 * returns null.
 */
package app.search

import app.di2.SearchApi
import app.filters.CategorizedCarsUseCase
import app.filters.FilterItem
import app.filters.FilterParamType
import app.network2.NetworkResult
import app.repo.CarCategoryRepo
import app.repo.SearchRepo
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.raltatia.composable.ui.screens.search.SearchViewModel
import com.raltatia.network.model.SearchResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Query
import java.lang.reflect.Proxy

/**
 * The search request the search screen sends: the map view searches its viewport, the list
 * view a 20-mile radius around its centre; only selected filters and the chosen makes go out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SearchUseCaseTest {
    private val sent = mutableListOf<Map<String, Any?>>()

    // The search endpoint: records each request's query parameters and answers with no cars.
    private val api = Proxy.newProxyInstance(SearchApi::class.java.classLoader, arrayOf(SearchApi::class.java)) { _, method, args ->
        if (method.name != "search") return@newProxyInstance null
        // Each parameter of search needs a @Query annotation, since first() throws otherwise;
        // assertNull passes whether a parameter was sent as null or is missing.
        sent += method.parameterAnnotations.indices.associate { i ->
            (method.parameterAnnotations[i].filterIsInstance<Query>().first().value) to args[i]
        }
        // The returned Call is a second proxy: execute answers with an empty car list and every
        // other method returns null.
        Proxy.newProxyInstance(Call::class.java.classLoader, arrayOf(Call::class.java)) { _, m, _ ->
            if (m.name == "execute") Response.success(SearchResponse(mutableListOf())) else null
        }
    } as SearchApi

    /**
     * SearchRepo gets the api through a lambda; the category use case is real, backed by a real
     * category repo.
     */
    private val useCase = SearchUseCase(SearchRepo { api }, CategorizedCarsUseCase(CarCategoryRepo()))
    /**
     * The user's own location, expected as user_lat whatever area is searched.
     */
    private val user = LatLng(37.0, -122.0)

    /**
     * SearchSpec's positional order: centre, user location, two nulls not varied here, viewport,
     * make, filters.
     */
    private fun spec(center: LatLng? = null, viewport: LatLngBounds? = null, make: String? = null, filters: List<FilterItem>? = null) =
        SearchViewModel.SearchSpec(center, user, null, null, viewport, make, filters)

    @Test
    fun mapViewSearchesItsViewportAndListViewARadiusAroundItsCentre() = runBlocking {
        val viewport = LatLngBounds(LatLng(37.7, -122.5), LatLng(37.8, -122.4))
        val result = useCase.search(spec(viewport = viewport), "personal")
        assertTrue(result is NetworkResult.Success)
        // Bounds go out as south-west lat,lng then north-east lat,lng; with a viewport, neither
        // radius nor centre is sent.
        assertEquals("37.7,-122.5,37.8,-122.4", sent[0]["viewport"])
        assertNull(sent[0]["distance"])
        assertNull(sent[0]["lat"])
        assertEquals(37.0, sent[0]["user_lat"])
        assertEquals("personal", sent[0]["use"])

        useCase.search(spec(center = LatLng(40.0, -74.0)), "personal")
        assertNull(sent[1]["viewport"])
        // With no viewport, the centre goes out as lat and lng, and the radius as the Float 20.
        assertEquals(20f, sent[1]["distance"])
        assertEquals(40.0, sent[1]["lat"])
        assertEquals(-74.0, sent[1]["lng"])
    }

    @Test
    fun onlySelectedFiltersAndChosenMakesAreSent() = runBlocking {
        val filters = listOf(
            FilterItem(0, 0, FilterParamType.FEATURES, "pet_friendly", isSelected = true),
            FilterItem(0, 0, FilterParamType.FEATURES, "bike_rack", isSelected = false),
            FilterItem(0, 0, FilterParamType.FEATURES, "usb", isSelected = true),
            FilterItem(0, 0, FilterParamType.TRANSMISSION, "automatic", isSelected = false),
            FilterItem(0, 0, FilterParamType.DEDICATED_PARKING, null, isSelected = false),
        )
        useCase.search(spec(center = user, make = "Ford,Honda", filters = filters), "personal")
        // Selected features are joined with commas in list order, skipping bike_rack; the
        // unselected transmission and parking items send nothing, and the make string passes
        // through unchanged.
        assertEquals("pet_friendly,usb", sent[0]["features"])
        assertNull(sent[0]["transmission"])
        assertNull(sent[0]["dedicated_parking"])
        assertEquals("Ford,Honda", sent[0]["make"])

        // With every item selected, transmission sends its value and dedicated parking, which has
        // no value, goes out as true; no make means no make parameter.
        useCase.search(spec(center = user, filters = filters.map { it.copy(isSelected = true) }), "personal")
        assertEquals("automatic", sent[1]["transmission"])
        assertEquals(true, sent[1]["dedicated_parking"])
        assertNull(sent[1]["make"])
    }
}

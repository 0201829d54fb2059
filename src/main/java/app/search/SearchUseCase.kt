/*
 * Turns a SearchSpec into repository search parameters and runs the search on Dispatchers.IO;
 * separately, it hands a response's cars to the categorizer. search reads the map center, user
 * location, booking window, make and filter selections from the spec, any of which may be null,
 * and passes them in a single SearchParams to searchSuspending.
 */
package app.search

import app.filters.CategorizedCars
import app.filters.CategorizedCarsUseCase
import app.filters.FilterParamType
import com.raltatia.composable.ui.screens.search.SearchViewModel
import com.raltatia.network.model.SearchResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchUseCase @javax.inject.Inject constructor(
	private val searchRepo: app.repo.SearchRepo,
	private val carCategorizer: CategorizedCarsUseCase,
) {
	suspend fun categorizeCars(searchResponse: SearchResponse): CategorizedCars {
		// A null car list is categorized as empty instead of failing.
		val carList = searchResponse.cars.orEmpty()
		return carCategorizer.categorize(carList)
	}
	suspend fun search(searchSpec: SearchViewModel.SearchSpec, use: String) = withContext(Dispatchers.IO) {
		val center = searchSpec.searchCenter
		val userCoords = searchSpec.userLatLng
		val viewportString = searchSpec.viewportParam()
		val searchCenterLat = center?.latitude
		val searchCenterLng = center?.longitude
		val userLat = userCoords?.latitude
		val userLng = userCoords?.longitude
		val startsAt = searchSpec.bookingTimes?.startTime
		val endsAt = searchSpec.bookingTimes?.endTime
		// For example, when viewportParam() returns null, distance is 20f around the center; any
		// non-null viewport sends a null distance.
		val useDefaultMiles = viewportString == null
		// a fixed radius is only sent when there is no map viewport
		val searchRadius = if (useDefaultMiles) 20f else null
		val make = searchSpec.make
		// Null when there are no filters or no dedicated-parking filter; otherwise that filter's
		// isSelected, so an unselected filter sends false.
		val dedicatedParking = searchSpec.filters?.firstOrNull { it.paramType == FilterParamType.DEDICATED_PARKING }?.isSelected
		val features = searchSpec.filterParam(FilterParamType.FEATURES)
		val transmission = searchSpec.filterParam(FilterParamType.TRANSMISSION)
		val drivenWheels = searchSpec.filterParam(FilterParamType.DRIVEN_WHEELS)
		val userIsTlcApproved = searchSpec.userIsTlcApproved

		val params = app.repo.SearchRepo.SearchParams(
			lat = searchCenterLat,
			lng = searchCenterLng,
			userLat = userLat,
			userLng = userLng,
			distance = searchRadius,
			viewport = viewportString,
			startTime = startsAt,
			endTime = endsAt,
			transmission = transmission,
			dedicatedParking = dedicatedParking,
			makes = make,
			use = use,
			features = features,
			drivenWheels = drivenWheels,
			userIsTlcApproved = userIsTlcApproved
		)
		timber.log.Timber.tag("SearchRPM").d("params: $params")
		searchRepo.searchSuspending(params)
	}
	
	companion object {
	
	}
}

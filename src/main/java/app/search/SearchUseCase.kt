package app.search

import app.filters.CategorizedCars
import app.filters.CategorizedCarsUseCase
import app.filters.FilterParamType
import com.raltatia.composable.ui.screens.search.SearchViewModel
import com.raltatia.network.model.SearchResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchUseCase(
	private val searchRepo: app.repo.SearchRepo,
	private val carCategorizer: CategorizedCarsUseCase,
) {
	suspend fun categorizeCars(searchResponse: SearchResponse): CategorizedCars {
		// A null car list is passed on as an empty list, so the categorizer always receives a
		// list.
		val carList = searchResponse.cars.orEmpty()
		return carCategorizer.categorize(carList)
	}
	suspend fun search(searchSpec: SearchViewModel.SearchSpec, use: String) = withContext(Dispatchers.b()) {
		val center = searchSpec.searchCenter
		val userCoords = searchSpec.userLatLng
		val viewportString = searchSpec.viewportString
		val searchCenterLat = center?.a
		val searchCenterLng = center?.b
		val userLat = userCoords?.a
		val userLng = userCoords?.b
		// Either time stays null when booking times, or that end of them, are not set.
		val startsAt = searchSpec.bookingTimes?.startTime?.k()
		val endsAt = searchSpec.bookingTimes?.endTime?.k()
		val useDefaultMiles = viewportString == null
		// a fixed radius is only sent when there is no map viewport
		val searchRadius = if (useDefaultMiles) 20f else null
		val make = searchSpec.make
		// Null, not false, when filters are absent or no dedicated-parking filter exists; false
		// only when such a filter is present and unselected.
		val dedicatedParking = searchSpec.filters?.firstOrNull { it.paramType == FilterParamType.DEDICATED_PARKING }?.isSelected
		val features = searchSpec.makesByType(FilterParamType.FEATURES)
		val transmission = searchSpec.makesByType(FilterParamType.TRANSMISSION)
		val drivenWheels = searchSpec.makesByType(FilterParamType.DRIVEN_WHEELS)
		val userIsTlcApproved = searchSpec.userIsTlcApproved

		val params = app.repo.SearchRepo.SearchParams(
			searchCenterLat = searchCenterLat,
			searchCenterLng = searchCenterLng,
			userLat = userLat,
			userLng = userLng,
			searchRadiusMiles = searchRadius,
			mapViewport = viewportString,
			startsAt = startsAt,
			endsAt = endsAt,
			transmission = transmission,
			dedicatedParking = dedicatedParking,
			make = make,
			useType = use,
			features = features,
			drivenWheels = drivenWheels,
			tlcApproved = userIsTlcApproved
		)
		k40.a_2.a.s("SearchRPM").a("params: $params")
		// The repo result is the return value, produced inside withContext.
		searchRepo.searchSuspending(params)
	}
	
	companion object {
	
	}
}

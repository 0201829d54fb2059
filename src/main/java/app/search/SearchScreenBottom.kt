/*
 * Draws the bottom of the search screen from the categorized cars. A null carsToDisplay draws
 * nothing. An empty one shows a no-cars message if a market is known, or a market-unavailable
 * message wired to onViewAllClick if not. Otherwise a white column stacks the map overlay carousel
 * above the category sheet. Carousel index changes are turned back into a car from the priced list
 * before they reach onChipSelectIndex.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package app.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.search.list.MarketNotAvailableView as MarketNotAvailableBottomSheetContent
import app.search.list.SearchListNoCarsView as NoCarsBottomSheetContent
import app.filters.CarCategory
import app.filters.CategorizedCars
import app.filters.PricedCars
import app.search.map.SearchMapBottomOverlay
import app.search.map.CarCategoriesBottomSheetContent
import androidx.compose.runtime.State
import com.raltatia.api_getaround.model.Market
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.network.model.SearchResult
import androidx.compose.material.BottomSheetState

@Composable
fun SearchBottom(
    carsToDisplay: CategorizedCars?,
    categorizedCars: List<CarCategory>?,
    selectedCategory: CarCategory?,
    bookingTimes: BookingTimes?,
    rideshareSelected: State<Boolean>,
    searchMarket: Market?,
    pricedCars: PricedCars?,
    selectedCar: SearchResult?,
    isCurrentLocation: State<Boolean>,
    bottomSheetState: BottomSheetState,
    onCurrentLocationClick: () -> Unit,
    onChipSelect: (SearchResult) -> Unit = {},
    onChipSelectIndex: (SearchResult, Int) -> Unit = { _, _ -> },
    onViewAllClick: () -> Unit = {},
    onCategorySelect: (CarCategory) -> Unit = {},
    onViewOptions: () -> Unit = {},
) {
    // Carousel indices below are looked up in this priced list, not in carsToDisplay.
    val cars = pricedCars?.cars

    carsToDisplay?.let { categorized ->
        if (categorized.allCars.isEmpty) {
            // A null searchMarket marks the area as unserved, so the market-unavailable view is
            // chosen over the plain no-cars view.
            if (searchMarket != null) {
            NoCarsBottomSheetContent()
            }else{
                MarketNotAvailableBottomSheetContent(onViewAllClick)
            }
        } else {
            Column(modifier = Modifier.background(Color.White)) {
                SearchMapBottomOverlay(
                    categorizedCars = categorized,
                    searchResults = cars,
                    carCategory = selectedCategory,
                    searchResult = selectedCar,
                    bookingTimes = bookingTimes,
                    onIndexChanged = { index ->
                        cars?.let { carList ->
                            if (carList.isNotEmpty()) {
                                // The callback gets both the car at that position and the index
                                // itself. When the priced list is null or empty, the index change
                                // is dropped.
                                onChipSelectIndex(carList[index], index)
                            }
                        }
                    },
                    onResultSelected = onChipSelect,
                    isSelected = isCurrentLocation.value,
                    onClick = onCurrentLocationClick,
                )

                // The discount banner shows only when bookingTimes exists and reports isActive().
                // A null bookingTimes gives false.
                CarCategoriesBottomSheetContent(
                    categorizedCars = categorized,
                    categoryHolders = categorizedCars,
                    selectedCategory = selectedCategory,
                    showMultidayDiscountBanner = bookingTimes?.isActive() ?: false,
                    rideshareSelected = rideshareSelected,
                    bottomSheetState = bottomSheetState,
                    onMultidayDiscountBannerClick = onViewOptions,
                    onCategorySelected = onCategorySelect,
                )
            }
        }
    }
}

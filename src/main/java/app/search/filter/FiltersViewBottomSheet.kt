/*
 * Renders the search filter bottom sheet, switching between a popular-filters view and a car-make
 * picker. The view mode is local Compose state that starts at POPULAR_VIEW. Tapping car make in
 * the popular view flips it, and so does closing the picker. The filter and selection values are
 * handed down as State objects, so the child views read them.
 */
package app.search.filter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.ui.bottomsheet.BottomSheetContent
import app.search.filter.FiltersViewMode.CAR_MAKE_VIEW
import app.search.filter.FiltersViewMode.POPULAR_VIEW
import logging.AppLogger
import app.filters.CarCategory
import app.filters.CategorizedCars
import app.filters.FilterItem

class FiltersViewBottomSheet(
    private val popularFilter: State<List<FilterItem>>,
    private val featuresFilter: State<List<FilterItem>>,
    private val selectedCarMakes: State<List<String>>,
    private val searchResults: State<CategorizedCars?>,
    private val emptyCategories: State<List<CarCategory>?>,
    private val selectedCategory: State<CarCategory?>,
    private val callbacks: FiltersCallbacks,
): BottomSheetContent {

    @Composable
    override fun RenderContent() {
        AppLogger.tag("SearchRPM").log("FiltersViewBottomSheet.Content")
        // remember keeps the mode across recompositions, but it resets to POPULAR_VIEW whenever
        // this content leaves composition.
        var viewMode by remember { mutableStateOf(FiltersViewMode.POPULAR_VIEW) }

        // Function to toggle between view modes
        val toggleViewMode = {
            viewMode = if (viewMode == POPULAR_VIEW) CAR_MAKE_VIEW else POPULAR_VIEW
        }

        if (viewMode == POPULAR_VIEW) {
            PopularView(
                popularFilters = popularFilter,
                featureFilters = featuresFilter,
                selectedMake = selectedCarMakes,
                searchResults = searchResults,
                emptyCategories = emptyCategories,
                selectedCategory = selectedCategory,
                onCarMakeClick = toggleViewMode,
                callbacks = callbacks
            )
        } else {
            // A picked make goes straight to callbacks.carMakeSelected with no analytics, and the
            // picker's close only returns to the popular view.
            CarMakeView(
                selectedMake = selectedCarMakes,
                onMakeSelected = callbacks.carMakeSelected,
                onCloseClicked = toggleViewMode,
            )
        }
    }
}

/*
 * Draws a bottom-anchored column over the search map with a small white floating button and, below
 * it, an optional car carousel. The button's chevron icon flips with isSelected, and taps go to
 * onClick. The carousel appears only when categorized cars are present with a non-empty full list.
 * Its page changes and item taps pass straight up through onIndexChanged and onResultSelected, so
 * the caller owns all selection state.
 */
package app.search.map

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.FloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import app.filters.CarCategory
import app.filters.CategorizedCars

import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.android.R
import com.raltatia.network.model.SearchResult

import app.theme.Icon as ResourceIcon

import timber.log.Timber

@Composable
fun SearchMapBottomOverlay(
    categorizedCars: CategorizedCars?,
    searchResults: List<SearchResult>?,
    carCategory: CarCategory?,
    searchResult: SearchResult?,
    bookingTimes: BookingTimes?,
    onIndexChanged: (Int) -> Unit = {},
    onResultSelected: (SearchResult) -> Unit = {},
    isSelected: Boolean,
    onClick: () -> Unit = {}
) {
    // Logs every recomposition together with the current isSelected value under a fixed tag.
    Timber.tag("SearchRPM").d("SearchMapOverlay($isSelected)")

    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        FloatingActionButton(
            modifier = Modifier
                .padding(
                    horizontal = 10.dp,
                    vertical = 10.dp,
                )
                .width(36.dp)
                .height(36.dp),
            onClick = onClick,
            backgroundColor = Color.White,
        ) {
            // When isSelected is true the down chevron is shown, otherwise the up chevron.
            ResourceIcon(
                if (isSelected) {
                    R.drawable.status_chevron_start_down
                } else {
                    R.drawable.status_chevron_start_up
                },
            )
        }

        if (categorizedCars != null) {
            // The emptiness check uses categorizedCars, but the carousel is fed searchResults, so
            // a null searchResults still shows an empty carousel.
            if (categorizedCars.allCars.cars.isNotEmpty()) {
                MapCarCarousel(
                    cars = searchResults ?: emptyList(),
                    bookingTimes = bookingTimes,
                    carCategory = carCategory,
                    result = searchResult,
                    onPageChange = onIndexChanged,
                    onItemClick = { onResultSelected(it) },
                )
                // The 12 dp gap is drawn only together with the carousel, so no stray space
                // remains when it is hidden.
                Spacer(
                    modifier = Modifier.height(12.dp)
                )
            }
        }
    }
}

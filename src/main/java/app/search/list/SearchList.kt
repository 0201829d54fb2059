/*
 * Shows search results as a lazily built list with a header row, one clickable entry per car with
 * spacing after each, and a small spacer at the end. The header shows the category label and
 * result count on the left and the given price range on the right. The caller owns listState, and
 * this code resets it to the top whenever category changes. Item taps go to onItemClick, and each
 * item's semantics carry its result as carouselItemSemantics.
 */
package app.search.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormal
import app.filters.CarCategory
import app.search.map.carouselItemSemantics
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.network.model.SearchResult

@Composable
fun SearchList(
    cars: List<SearchResult>,
    bookingTimes: BookingTimes?,
    modifier: Modifier = Modifier,
    category: CarCategory?,
    priceRange: String,
    listState: LazyListState,
    onItemClick: (SearchResult) -> Unit = {},
) {
    // Scroll back to the top whenever the category changes
    LaunchedEffect(category) {
        // The effect also runs once when it first enters composition, so any offset already held
        // in listState is reset then too.
        listState.scrollToItem(0, 0)
    }

    LazyColumn(
        modifier = modifier,
        state = listState
    ) {
        item {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                bodyNormal(
                    "${category?.id?.let { "$it " } ?: ""}(${cars.size})",
                    modifier = Modifier.padding(vertical = 16.dp, horizontal = 20.dp)
                )
                bodyNormal(priceRange, modifier = Modifier.padding(vertical = 16.dp, horizontal = 20.dp), textAlign = TextAlign.Right)
            }
        }
        items(cars) { result ->
            SearchListItem(
                result,
                bookingTimes?.duration,
                modifier = Modifier
                    .clickable { onItemClick(result) }
                    .semantics { carouselItemSemantics = result }
            )
            Spacer(Modifier.height(24.dp))
        }
        item {
            Spacer(Modifier.height(8.dp))
        }
    }
}

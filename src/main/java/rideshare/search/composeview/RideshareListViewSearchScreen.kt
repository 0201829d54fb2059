/*
 * Renders rideshare search results as a vertical lazy list framed by fixed top and bottom spacers.
 * The caller owns the scroll state and the click handler, and each row passes its own result to
 * that handler. If the results state or its result list is null, only the two spacers appear. An
 * empty list shows a message for the trip type, a suggestion and an image. The preview lambda
 * feeds two sample results through the same entry point.
 */
package rideshare.search.composeview

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.raltatia.android.R
import com.raltatia.network.model.SearchResult
import app.autocomplete.BodyNormal as BodyText
import app.autocomplete.TitleNormal as TitleText
import filters.FilterState
import filters.TripType
import rideshare.search.RideshareMapViewModel
import app.search.list.RideShareSearchListItem
import app.search.map.PreviewSearchResult
import searchmap.setCarouselItem

@Composable
fun showRideShareListScreen(
    searchResultsState: RideshareMapViewModel.SearchResultsState?,
    enabled: Boolean = false,
    modifier: Modifier = Modifier,
    listState: LazyListState,
    tripType: TripType,
    onResultClick: (SearchResult) -> Unit = {}
) {
    // The layout always scrolls top to bottom, and the caller's list state keeps the scroll
    // position across recompositions.
    LazyColumn(
        modifier = modifier,
        reverseLayout = false,
        state = listState
    ) {
        item {
            Spacer(Modifier.height(28.dp))
        }

        // A null state and a null result list are handled alike: no rows and no empty-state block
        // are added, so the no-cars message shows only after an empty list arrives.
        val listItems = searchResultsState?.results
        if (listItems != null) {
            if (listItems.isNotEmpty()) {
                // Each result is one lazy item holding both the row and its 24dp gap, so the gap
                // scrolls in and out with its row, and a list of two gives two items between the
                // spacers.
                items(listItems) { resultItem ->
                    RideShareSearchListItem(
                        searchResult = resultItem,
                        modifier = Modifier
                            .clickable(
                                onClick = { onResultClick(resultItem) }
                            )
                            .semantics(mergeDescendants = false) {
                                // mergeDescendants is false, so the row's children keep their own
                                // accessibility nodes; setCarouselItem gets this semantics
                                // receiver and the row's result.
                                setCarouselItem(this, resultItem)
                            }
                    )
                    Spacer(Modifier.height(24.dp))
                }
            } else {
                // The empty state is one lazy item, so it scrolls together with the top and bottom
                // spacers.
                item {
                    showNoRideShareCars(tripType = tripType)
                }
            }
        }

        // The bottom spacer is added in every case, even when the results state is null.
        item {
            Spacer(Modifier.height(52.dp))
        }
    }
}

@Composable
fun showNoRideShareCars(tripType: TripType) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // This when is an expression over the three trip types, so each TripType constant must map
        // to a string here for the code to compile.
        val noCarsTextId = when (tripType) {
            TripType.HOURLY -> R.string.no_hourly_cars_available
            TripType.DAILY -> R.string.no_daily_cars_available
            TripType.WEEKLY -> R.string.no_weekly_cars_available
        }

        TitleText(
            stringResource(id = noCarsTextId),
            Modifier
                .padding(top = 24.dp, bottom = 12.dp)
        )

        val suggestionText = stringResource(id = R.string.try_searching_for_other_cars)
        BodyText(
            suggestionText,
            Modifier
                .padding(horizontal = 20.dp),
            TextAlign.Center
        )

        // The image has a fixed 214 by 248 dp size, so its footprint stays the same whatever the
        // source drawable's dimensions.
        Image(
            painter = painterResource(id = R.drawable.no_ride_share_cars_image),
            contentDescription = "error image",
            modifier = Modifier
                .padding(top = 4.dp)
                .height(248.dp)
                .width(214.dp)
        )
    }
}

// Sample content: two results, shown for the weekly trip type.
internal val resultsPreviewLambda: @Composable () -> Unit = {
    val results = listOf(
        PreviewSearchResult.getSampleResult(),
        PreviewSearchResult.getSampleResult()
    )
    val searchResultsState = RideshareMapViewModel.SearchResultsState(
        results,
        FilterState(null, null, TripType.HOURLY, null, null),
        null
    )
    showRideShareListScreen(
        searchResultsState = searchResultsState,
        enabled = true,
        modifier = Modifier,
        listState = rememberLazyListState(),
        tripType = TripType.WEEKLY
    )
}

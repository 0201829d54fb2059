package app.search.map

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.filters.CarCategory
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.network.model.SearchResult
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerDefaults
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import timber.log.Timber

private val carouselItemsProperty = SemanticsPropertyKey<List<SearchResult>>("CarouselItems")
/**
 * Tags each page with its SearchResult, so semantics lookups can match a page to its data.
 */
private val carouselItemProperty = SemanticsPropertyKey<SearchResult>("CarouselItem")

@OptIn(ExperimentalPagerApi::class, dev.chrisbanes.snapper.ExperimentalSnapperApi::class)
@Composable
fun MapCarCarousel(
    cars: List<SearchResult>,
    bookingTimes: BookingTimes?,
    carCategory: CarCategory?,
    result: SearchResult?,
    pagerState: PagerState = rememberPagerState(),
    onPageChange: (position: Int) -> Unit = {},
    onItemClick: (item: SearchResult) -> Unit = {},
) {
    Timber.tag("SearchRPM").d("MapCarCarousel()")
    MapCarCarouselEffect(cars, carCategory, result, pagerState, onPageChange)
    // An empty cars list renders no pages. The fling limit below is five viewports, so a 1,000 px
    // viewport allows 5,000 px.
    HorizontalPager(
        count = cars.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
        itemSpacing = 16.dp,
        contentPadding = PaddingValues(horizontal = 40.dp),
        flingBehavior = PagerDefaults.flingBehavior(
            state = pagerState,
            // A single fling may travel up to five times the scrollable viewport
            maximumFlingDistance = { layoutInfo ->
                5 * (layoutInfo.endScrollOffset - layoutInfo.startScrollOffset.toFloat())
            },
            endContentPadding = 40.dp
        )
    ) { page ->
        val item: SearchResult = cars[page]
        MapCarouselItem(
            item,
            bookingTimes,
                modifier = Modifier
                .clickable {
                    println("Clicked: $item")
                    onItemClick(item)
                }
                .testTag("MapCarCarouselItem")
                .semantics { carouselItemSemantics = item }
        )
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
fun MapCarCarouselEffect(
    cars: List<SearchResult>,
    carCategory: CarCategory?,
    result: SearchResult?,
    pagerState: PagerState,
    onPageChange: (Int) -> Unit = {},
) {
    Timber.tag("SearchRPM").d("MapCarCarouselEffect()")
    // Suppresses the page change callback caused by the programmatic reset to the first page
    var skipPageChange by remember { mutableStateOf(true) }

    // Also runs on first composition. Each category change made away from the first page sets the
    // flag again before scrolling back to the first page.
    LaunchedEffect(carCategory) {
        if (pagerState.currentPage != 0) skipPageChange = true
        pagerState.animateScrollToPage(0)
    }

    LaunchedEffect(result) {
        // indexOf gives -1 when result is null or not in cars, and then the pager stays put. A
        // scroll already in progress is also left alone.
        val index = cars.indexOf(result)
        if (index >= 0 && !pagerState.isScrollInProgress) {
            pagerState.scrollToPage(index)
        }
    }

    // While the flag is set, pages are not reported and reaching the first page clears it, so
    // neither the starting page nor the reset is reported through onPageChange.
    LaunchedEffect(pagerState.currentPage) {
        if (skipPageChange) {
            if (pagerState.currentPage == 0) skipPageChange = false
        } else {
            onPageChange(pagerState.currentPage)
        }
    }
}

var SemanticsPropertyReceiver.carouselItemsSemantics by carouselItemsProperty

var SemanticsPropertyReceiver.carouselItemSemantics by carouselItemProperty

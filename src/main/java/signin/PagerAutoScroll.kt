package signin

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.delay

// Waits, then moves to the next page, wrapping around to the first one after the last
@OptIn(ExperimentalPagerApi::class)
suspend fun PagerAutoScroll(pagerState: PagerState) {
    // Eight seconds per page before advancing.
    delay(8000)
    // With three pages, page 2 advances to page 0.
    pagerState.animateScrollToPage(
        if (pagerState.currentPage < pagerState.pageCount - 1)
            pagerState.currentPage + 1
        else 0
    )
}

/*
 * Shows a titled carousel of photos that can be swiped, one page per string in items, each drawn
 * by photoCarouselItem, with a dot indicator below. An empty list shows a rounded placeholder
 * message instead of the pager. The pager and the indicator share one PagerState, so the dots
 * track the current page. A caller can pass its own state to read the page or move it from
 * outside.
 */
package app.autocomplete

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.raltatia.android.R
import app.search.map.PhotoCarouselItem as photoCarouselItem
import app.theme.lightGrayPurple as BrandInactive
import app.theme.primary as SemanticPrimary
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import ui.theme.Dimens

/**
 * The opt-in is required because the accompanist pager APIs are marked experimental.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun PhotoCarousel(
    items: List<String>,
    pagerState: PagerState = rememberPagerState(),
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title reports the photo count through a format argument, so an empty list shows a
        // count of 0 above the placeholder.
        bodyNormalEmphasized(
            text = stringResource(R.string.photo_carousel_title, items.size),
            modifier =
                Modifier.padding(
                    start = 20.dp,
                ),
        )
        // The pager and indicator are composed only when at least one photo exists, so the dot row
        // never appears without pages.
        if (items.isNotEmpty()) {
            // The 64dp horizontal content padding narrows each page so the pages next to it show
            // at the sides, with a 20dp gap between pages.
            HorizontalPager(
                count = items.size,
                modifier =
                    Modifier.fillMaxWidth().padding(
                        top = 12.dp,
                    ),
                state = pagerState,
                itemSpacing = 20.dp,
                contentPadding = PaddingValues(horizontal = 64.dp),
                content = { page ->
                    photoCarouselItem(items[page])
                },
            )

            // The Column scope supplies align, which centres the dots even though the column's
            // children are otherwise start-aligned.
            HorizontalPagerIndicator(
                pagerState = pagerState,
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = Dimens.contentPadding),
                activeColor = SemanticPrimary,
                inactiveColor = BrandInactive,
            )
        } else {
            // The 20dp side padding lines the placeholder up with the title's 20dp start inset.
            RoundedBackgroundText(
                text = R.string.photo_carousel_empty,
                modifier =
                    Modifier.padding(
                        top = 16.dp,
                        start = 20.dp,
                        end = 20.dp
                    ),
            )
        }
    }
}

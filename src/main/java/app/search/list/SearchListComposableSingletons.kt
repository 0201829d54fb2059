/*
 * Holds composable lambdas as object properties, each created once when the object is first
 * initialized, so every caller reuses the same lambda instances.
 */
package app.search.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.util.Clock
import org.joda.time.Period as Hours
import app.search.map.PreviewSearchResult

// Composable lambdas shared by the search list: the empty-list item and a sample list.
object SearchListComposableSingletons {
    val noCarsAvailableItem: @Composable LazyItemScope.() -> Unit = {
        NoCarsAvailableItem()
    }
    /**
     * Renders SearchList with two sample results, booking times built from a Clock and a ten-hour
     * period, and a fixed price label; rememberLazyListState keeps scroll state across
     * recompositions.
     */
    val sampleSearchList: @Composable () -> Unit = {
        SearchList(
            listOf(
                PreviewSearchResult.getSampleResult(),
                PreviewSearchResult.getSampleResult()
            ),
            BookingTimes.NowWithPeriod(Clock(), Hours.hours(10)),
            Modifier,
            null,
            "$100-$200",
            rememberLazyListState()
        )
    }
}

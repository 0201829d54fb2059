/*
 * Wraps the filter screen's handler lambdas. View-results, close and reset clicks first send a
 * search analytics event through the injected track function and then run the caller's handler.
 * Popular, features, car-make and category callbacks are passed through unchanged.
 */
package app.search.filter

import analytics.search.SearchAnalytics
import com.raltatia.core.analytics.AnalyticsManager
import app.filters.CarCategory
import app.filters.FilterItem

class FiltersCallbacks(
    track: (event: (AnalyticsManager) -> Unit) -> Unit,
    onPopularItemClick: (FilterItem) -> Unit,
    onFeaturesItemClick: (FilterItem) -> Unit,
    onViewResultsClick: () -> Unit,
    onCloseClick: () -> Unit,
    onResetClick: () -> Unit,
    onCarMakeSelected: (List<String>) -> Unit,
    onSelectCategoryClick: (CarCategory) -> Unit,
) {
    val popularItemClick: (FilterItem) -> Unit = onPopularItemClick

    val featuresItemClick: (FilterItem) -> Unit = onFeaturesItemClick

    /**
     * The event is tracked before the handler runs, so it is recorded even if the handler throws.
     */
    val viewResultsClick: () -> Unit = {
        track(SearchAnalytics.FilterEvents.viewResultsClicked())
        onViewResultsClick()
    }

    val closeClick: () -> Unit = {
        track(SearchAnalytics.FilterEvents.cancelClicked())
        onCloseClick()
    }

    val resetClick: () -> Unit = {
        track(SearchAnalytics.FilterEvents.resetClicked())
        onResetClick()
    }

    val carMakeSelected: (List<String>) -> Unit = onCarMakeSelected

    val selectCategoryClick: (CarCategory) -> Unit = onSelectCategoryClick
}

/*
 * Supplies one fixed sample SearchResult with preview car details. getSampleResult returns the
 * same shared instance on every call instead of building a new one.
 */
package app.search.map

import com.raltatia.network.model.SearchResult

object PreviewSearchResult {
    private val SAMPLE_RESULT =
        SearchResult(
            make = "Chevy",
            model = "Trailblazer",
            year = "2019",
            price_daily = 160.89f,
            features = listOf("PET_FRIENDLY"),
            car_photo_v2 = "https://images.app.goo.gl/o2yMq1xNDKbs2uoA8",
            distance = 1.5f,
            stars_rating = 4.5f,
            rating_count = 23,

        )

    fun getSampleResult(): SearchResult {
        return SAMPLE_RESULT
    }
}

package app.search.map

import com.raltatia.network.model.SearchResult

/**
 * Fixed sample data for previews.
 */
object PreviewSearchResult {
    private val SAMPLE_RESULT =
        SearchResult(
            make = "Chevy",
            model = "Trailblazer",
            year = "2019",
            dailyPrice = 160.89f,
            tags = listOf("PET_FRIENDLY"),
            image = "https://images.app.goo.gl/o2yMq1xNDKbs2uoA8",
            distance = 1.5f,
            rating = 4.5f,
            tripCount = 23,

        )

    /**
     * Every call returns the same instance.
     */
    fun getSampleResult(): SearchResult {
        return SAMPLE_RESULT
    }
}

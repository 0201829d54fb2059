package filters

import app.filters.CarCategory

/**
 * The latest search outcome with the car category selected when it arrived (null: all cars).
 */
data class CategorizedResults(
    val results: SearchResultsState,
    val category: CarCategory?,
)

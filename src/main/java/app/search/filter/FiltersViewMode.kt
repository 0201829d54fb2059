/*
 * Selects which of the two filter sheet screens is shown.
 */
package app.search.filter

enum class FiltersViewMode {
    POPULAR_VIEW,
    CAR_MAKE_VIEW
}

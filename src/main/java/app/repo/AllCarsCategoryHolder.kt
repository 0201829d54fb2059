package app.repo

import app.filters.CarCategory

// special category representing all cars regardless of their type
val allCarsCategory = CarCategory("All cars", "")

/** The same category under the holder name the filters use. */
object AllCarsCategoryHolder {
    val allCarsCategory: CarCategory get() = app.repo.allCarsCategory
}

package app.repo

import app.filters.CarCategory

// special category representing all cars regardless of their type
val allCarsCategory = CarCategory("All cars", "")

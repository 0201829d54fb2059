/*
 * Serves a fixed in-memory list of car categories, led by the shared all-cars category;
 * loadCategories and the companion getCategories return the same list, and fromString searches it.
 */
package app.repo

import app.filters.CarCategory
import javax.inject.Inject

class CarCategoryRepo @Inject constructor() {

    /**
     * Returns the first category, in list order, whose matchesId accepts idStr, or null when none
     * does.
     */
    suspend fun fromString(idStr: String) : CarCategory? {
        return loadCategories().firstOrNull {
            it.matchesId(idStr)
        }
    }

    suspend fun loadCategories() : List<CarCategory> {
        return categories
    }

    companion object {
        private val standardCategory = CarCategory("Standard", "Our core option")

        private val greenCategory = CarCategory("Green", "Electric and hybrid vehicles")

        private val budgetCategory = CarCategory("Budget", "Cost-effective older cars")

        private val xlCategory = CarCategory("XL", "SUVs and larger cars")

        private val categories: List<CarCategory> = listOf(
            allCarsCategory,
            standardCategory,
            greenCategory,
            budgetCategory,
            xlCategory
        )

        fun getCategories(): List<CarCategory> {
            return categories
        }
    }

}

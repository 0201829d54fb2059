/*
 * Holds search results split by category along with the full result list, and answers per-category
 * car lists and counts.
 */
package app.filters

import app.repo.AllCarsCategoryHolder

class CategorizedCars(
    val categories: List<CarCategory>,
    val categorized: Map<CarCategory, CategoryCars>,
    val allCars: PricedCars
) {
    /**
     * 카테고리에 맞는 차량만 반환한다. 카테고리가 없거나 전체 카테고리이면 모든 차량을 반환한다.
     */
    fun getCarsInCategory(category: CarCategory?): PricedCars {
        // A null category, or any category that shares the all-cars id, gets the full list
        // unchanged.
        if (category == null || category.id == AllCarsCategoryHolder.allCarsCategory.id) return allCars
        // Builds a new list on each call by matching market_tags against the category id ignoring
        // case, rather than reading the categorized map.
        return PricedCars(allCars.cars.filter { category.matchesAny(it.market_tags) })
    }

    fun countCars(category: CarCategory?): Int {
        // A null category, or one missing from categorized, yields 0.
        return categorized[category]?.pricedCars?.carCount ?: 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CategorizedCars) return false

        if (categories != other.categories) return false
        if (categorized != other.categorized) return false
        if (allCars != other.allCars) return false

        return true
    }

    override fun hashCode(): Int {
        var result = categories.hashCode()
        result = 31 * result + categorized.hashCode()
        result = 31 * result + allCars.hashCode()
        return result
    }

    override fun toString(): String {
        return "CategorizedCars(categories=$categories, categorized=$categorized, allCars=$allCars)"
    }
}

/*
 * Sorts search results into one bucket per repository category, kept in the repository's order.
 * groupByCategory creates the empty buckets. categorize then fills them in place and wraps them
 * together with the full result list.
 */
package app.filters

import app.repo.AllCarsCategoryHolder
import app.repo.CarCategoryRepo
import com.raltatia.network.model.SearchResult
import javax.inject.Inject

class CategorizedCarsUseCase @Inject constructor(private val carCategoryRepo: CarCategoryRepo) {
    /**
     * 주어진 순서대로 카테고리마다 빈 차량 목록을 만든다.
     */
    private suspend fun groupByCategory(orderedCategories: List<CarCategory>): LinkedHashMap<CarCategory, CategoryCars> {
        val categorized: LinkedHashMap<CarCategory, CategoryCars> = LinkedHashMap()

        for (category in orderedCategories) {
            categorized[category] = CategoryCars(category, PricedCars())
        }

        return categorized
    }

    suspend fun categorize(cars: List<SearchResult>): CategorizedCars {
        val orderedCategories = carCategoryRepo.loadCategories()
        val categorized = groupByCategory(orderedCategories)
        // 전체 차량 카테고리는 id로 찾는다
        val allCars = orderedCategories.firstOrNull { it.id == AllCarsCategoryHolder.allCarsCategory.id }

        cars.forEach { car ->
            if (allCars != null) {
                (categorized[allCars]?.pricedCars?.cars as MutableList<SearchResult>).add(car)
            }

            val tags = car.market_tags
            if (tags != null) {
                for (tag in tags) {
                    val category = carCategoryRepo.fromString(tag)
                    // Tags that resolve to no listed category are skipped. A car is added once per
                    // matching tag, so two tags that resolve to one category add it twice.
                    if (category in categorized) {
                        (categorized[category]?.pricedCars?.cars as MutableList<SearchResult>).add(car)
                    }
                }
            }
        }

        return CategorizedCars(orderedCategories, categorized, PricedCars(cars))
    }
}

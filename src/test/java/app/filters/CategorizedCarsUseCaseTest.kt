package app.filters

import app.repo.AllCarsCategoryHolder
import app.repo.CarCategoryRepo
import com.raltatia.network.model.SearchResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The search list's category chips: every car is under "All cars", and under each listed
 * category its market tags name (in any case); tags of no listed category are ignored.
 */
class CategorizedCarsUseCaseTest {
    private fun car(id: String, vararg tags: String) = SearchResult(car_id = id, market_tags = tags.toList())

    @Test
    fun carsAreGroupedByTheirMarketTags() = runBlocking {
        val repo = CarCategoryRepo()
        val result = CategorizedCarsUseCase(repo).categorize(
            listOf(car("a", "green", "XL"), car("b", "Budget"), car("c", "unknown"), car("d"))
        )
        val green = repo.fromString("Green")!!
        val xl = repo.fromString("xl")!!
        val budget = repo.fromString("budget")!!
        val standard = repo.fromString("standard")!!

        assertEquals(4, result.countCars(AllCarsCategoryHolder.allCarsCategory))
        assertEquals(1, result.countCars(green))
        assertEquals(1, result.countCars(xl))
        assertEquals(listOf("b"), result.getCarsInCategory(budget).cars.map { it.car_id })
        assertEquals(0, result.countCars(standard))
        // no category or the all-cars one gives every car
        assertEquals(4, result.getCarsInCategory(null).carCount)
    }
}

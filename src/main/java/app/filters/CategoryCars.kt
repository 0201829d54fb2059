/*
 * Pairs a category with its priced cars, and exposes their count, price range and whether any cars
 * exist.
 */
package app.filters

import com.raltatia.network.model.SearchResult

class CategoryCars(
    val carCategory: CarCategory,
    val pricedCars: PricedCars
) {
    /**
     * Copied once at construction, so later changes to pricedCars do not update it.
     * CategorizedCars.countCars instead reads pricedCars.carCount at call time.
     */
    val count: Int = pricedCars.carCount

    constructor(carCategory: CarCategory, cars: List<SearchResult>) : this(carCategory, PricedCars(cars))

    fun getMinPrice() = pricedCars.minTotalPrice

    fun getMaxPrice() = pricedCars.maxTotalPrice

    fun hasAvailableCars(): Boolean {
        return !pricedCars.isEmpty
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CategoryCars) return false

        if (carCategory != other.carCategory) return false
        if (pricedCars != other.pricedCars) return false

        return true
    }

    override fun hashCode(): Int {
        var result = carCategory.hashCode()
        result = 31 * result + pricedCars.hashCode()
        return result
    }

    override fun toString(): String {
        return "CategoryCars(carCategory=$carCategory, pricedCars=$pricedCars)"
    }
}

/*
 * Guards rental writes with @Synchronized public wrappers around protected abstract inserts and
 * deletes, serializing them on the instance's monitor. Reads, including the active-rental lookup,
 * stay abstract and unsynchronized.
 */
package app.database.dao

import com.raltatia.api_old.getaround3.model.data.SmallRental

abstract class SmallRentalCache {

    protected abstract fun insertRental(rental: SmallRental)

    protected abstract fun insertRentals(rentals: List<SmallRental>)

    protected abstract fun deleteAllRentals()

    abstract fun getRental(rentalId: String): SmallRental?

    abstract fun getRentalsByRenter(renterId: String): List<SmallRental>

    /**
     * now is nullable, so implementations must handle a missing timestamp.
     */
    abstract fun getActiveRental(now: Long?): SmallRental?

    @Synchronized
    open fun clearRentals() {
        deleteAllRentals()
    }

    @Synchronized
    open fun upsertRental(rental: SmallRental) {
        insertRental(rental)
    }

    @Synchronized
    fun upsertRentals(rentals: List<SmallRental>?) {
        // A null or empty list skips insertRentals entirely.
        if (!rentals.isNullOrEmpty()) insertRentals(rentals)
    }

}

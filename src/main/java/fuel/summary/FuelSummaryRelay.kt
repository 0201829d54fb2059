package fuel.summary

import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.SmallRental
import fz.b_2
import gy.m_2
import gy.q_2
import java.util.concurrent.TimeUnit

/**
 * Each FuelSummaryCreationData sent through publishFuelSummary is mapped to a FuelSummary in
 * getFuelSummaries.
 */
class FuelSummaryRelay {

    private val fuelSummarySubject: b_2<FuelSummaryCreationData>
    private val openFuelPhotoSubject: b_2<String>

    init {
        this.fuelSummarySubject = b_2.Z()
        this.openFuelPhotoSubject = b_2.Z()
    }

    fun getFuelSummaries(): m_2<FuelSummary> {
        return fuelSummarySubject.F(ez.a_2.c()).D { creator ->
            FuelSummary.create(
                rental = creator.rental,
                trip = creator.trip,
                isOwner = creator.isOwner
            )
        }
    }

    /**
     * debounceMs is read as milliseconds and timed on the given scheduler.
     */
    fun observeOpenFuelPhoto(debounceMs: Long, scheduler: q_2): m_2<String> {
        return openFuelPhotoSubject.f(
            debounceMs,
            TimeUnit.MILLISECONDS,
            scheduler,
        ).F(iy.a_2.a())
    }

    fun publishFuelSummary(
        isOwner: Boolean,
        rental: SmallRental,
        trip: Trip,
    ) {
        fuelSummarySubject.b(
            FuelSummaryCreationData(
                isOwner = isOwner,
                rental = rental,
                trip = trip,
            )
        )
    }
}

package helpers

import com.raltatia.api_old.getaround3.model.data.SmallCar

/** Car checks of the renter's trip screen. */
object CarUtils {
    /** A car with no acknowledgements (or no car at all) has nothing for the renter to acknowledge. */
    fun isAcknowledgementExempt(car: SmallCar?): Boolean = car?.acknowledgements.isNullOrEmpty()
}

package app.common

import com.raltatia.api_old.getaround3.model.data.SmallRental

/** Whether a rental is a rideshare one, by its strain. */
object RideshareUtil {
    @JvmStatic
    fun isRideshare(rental: SmallRental?): Boolean = StrainParser.isRideshare(rental?.strain)

    @JvmStatic
    fun isNonRideshare(rental: SmallRental?): Boolean = !isRideshare(rental)
}

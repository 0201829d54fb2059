package app.common

import com.raltatia.api_old.getaround3.model.data.SmallRental
import java.util.Locale

/** Rentals by use: the strain parser, the analytics "use" of a strain, and the rentals each flavour keeps. */
object RentalFilter {
    @JvmField
    val StrainParser = app.common.StrainParser

    private const val USE_RIDESHARE = "RIDESHARE"
    private const val USE_CARSHARE = "CARSHARE"

    /** The analytics use of a strain: "RIDESHARE" or "CARSHARE". */
    @JvmStatic
    fun useForStrain(strain: String?): String = if (StrainParser.isRideshare(strain)) USE_RIDESHARE else USE_CARSHARE

    /** The strain the server knows for a use ("RIDESHARE" gives "rideshare"); null for none. */
    @JvmStatic
    fun strainOf(use: String?): String? = use?.lowercase(Locale.US)

    /** The rideshare (gig) flavour lists only rideshare rentals. */
    @JvmStatic
    fun keepRental(rental: SmallRental): Boolean = StrainParser.isRideshare(rental.strain)

    /** A missing rental, or a rideshare one, shows no renter details. */
    @JvmStatic
    fun isFiltered(rental: SmallRental?): Boolean = rental == null || StrainParser.isRideshare(rental.strain)
}

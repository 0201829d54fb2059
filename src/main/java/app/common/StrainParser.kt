package app.common

import com.raltatia.api_old.getaround3.model.data.SmallRental
import java.util.Locale

/**
 * Reads a rental's or car's "strain", its use: "carshare", "rideshare" or "rideshare_uber_weekly"
 * (the server sends either case). The app compares and reports it upper case.
 */
object StrainParser {
    /** "rideshare" gives "RIDESHARE". */
    @JvmStatic
    fun parse(strain: String): String = strain.uppercase(Locale.US)

    @JvmStatic
    fun formatStrain(strain: String): String = parse(strain)

    @JvmStatic
    fun displayName(strain: String): String = parse(strain)

    @JvmStatic
    fun isEmpty(strain: String?): Boolean = strain.isNullOrEmpty()

    @JvmStatic
    fun isRideshare(strain: String?): Boolean = strain != null && CarUseLabels.isRideshareStrain(strain)

    /** The renter drives their own car: owner and renter are the same person. */
    @JvmStatic
    fun isOwnedByRenter(rental: SmallRental): Boolean {
        val ownerEmail = rental.owner?.email ?: return false
        return ownerEmail == rental.renter?.email
    }
}

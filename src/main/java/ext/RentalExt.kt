package ext

import com.raltatia.api_old.getaround3.model.data.SmallRental
import java.util.Locale

/** The rental's use ("strain") in upper case, the form the trip-use checks compare with; null when unset. */
val SmallRental.formattedStrain: String?
    get() = strain?.uppercase(Locale.US)

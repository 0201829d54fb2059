/*
 * Holds app-wide enums, a shared Gson instance, a fixed map position and help and policy URIs that
 * other code reads directly.
 */
package app.common2

import android.net.Uri
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.raltatia.core.json.Base64TypeToByteArrayConverter
import com.raltatia.core.json.DateTimeConverter
import com.raltatia.core.json.FileConverter
import com.raltatia.core.json.IntegerConverter
import com.raltatia.core.json.PeriodConverter
import org.joda.time.DateTime
import org.joda.time.Period
import java.io.File

object AppConstants {

    enum class BookingStatus {
        COMPLETED, ACTIVE, UPCOMING, CANCELED, HIDDEN, UNKNOWN
    }

    enum class OnboardingStep {
        CHECKOUT, VERIFICATION, ACCOUNT
    }

    enum class ButtonType {
        TEXT_VIEW, NEUTRAL_BUTTON
    }

    @JvmField
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Period::class.java, PeriodConverter())
        .registerTypeAdapter(DateTime::class.java, DateTimeConverter())
        .registerTypeAdapter(ByteArray::class.java, Base64TypeToByteArrayConverter())
        .registerTypeAdapter(java.lang.Integer::class.java, IntegerConverter())
        .registerTypeAdapter(File::class.java, FileConverter())
        .create()

    /**
     * A single shared LatLng, built when AppConstants is first initialized.
     */
    val defaultLatLng =  LatLng(37.775, -122.4183)

    @JvmField
    val helpUri = Uri.parse("https://help.carshare.example")
    val renterHelpUri = Uri.parse("https://help.carshare.example/hc/en-us/categories/200279100-Renter-Help?mobile_site=true")
    val ownerHelpUri = Uri.parse("https://help.carshare.example/hc/en-us/categories/200277454-Owner-Help?mobile_site=true")
    val privacyUri = Uri.parse("http://legacy.www.carshare.example/privacy?embed=true")
    val supportUri = Uri.parse("https://help.carshare.example/hc/en-us/requests/new")

}

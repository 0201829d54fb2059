/*
 * Shows a car's detail screen from a CarDetailInput parcel and logs back navigation to analytics.
 * Callers build the launch Intent through one of four companion createIntent overloads. Each
 * overload packs a CarDetailInput under KEY_CAR_DETAIL_INPUT, and onCreate reads it back into the
 * input field. The system back action and the toolbar up arrow both go through onBackPressed.
 * Either one therefore tracks the same back-button event before the default back handling runs.
 */
package com.raltatia.activity.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import app.common.StrainParser
import dagger.hilt.android.AndroidEntryPoint
import ext.formattedStrain
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.car.detail.CarDetailInput
import com.raltatia.core.analytics.AnalyticsCategory
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.core.analytics.TrackableAnalyticsEvent
import com.raltatia.core.analytics.models.SearchAnalyticsData
import com.raltatia.network.model.SearchResult
import com.raltatia.rating.RatingInfo
import org.joda.time.DateTime
import java.util.UUID

@AndroidEntryPoint
class CarProfileActivity : Hilt_CarProfileActivity() {
    /**
     * Stays null until onCreate reads the extra, and stays null if the Intent carried no
     * CarDetailInput. onBackPressed copes with that by falling back to a default strain.
     */
    private var input: CarDetailInput? = null

    override fun onBackPressed() {
        val analyticsProperties = mutableMapOf<AnalyticsProperty, String>()
        // If input is null or its strain is null, "instant" is formatted instead, so the event
        // always carries a USE property.
        val strain = input?.getStrain() ?: "instant"
        analyticsProperties[AnalyticsProperty.USE] = StrainParser.formatStrain(strain)
        val pageEvent = TrackableAnalyticsEvent.Builder(
            AnalyticsEvent.CHECKOUT_CAR_DETAILS_BACK_BUTTON_TAPPED,
            null
        )
            .setProperties(analyticsProperties)
            .build()
        // The event is tracked before the default back handling runs.
        analyticsManager.track(pageEvent)
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_profile)

        supportActionBar?.also {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
        }

        // Reads the parcel that createIntent wrote under the same key; an Intent without it leaves
        // input null.
        input = intent.getParcelableExtra(KEY_CAR_DETAIL_INPUT)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val result: Boolean
        when (item.itemId) {
            // Sending the up arrow through onBackPressed makes it log the same analytics event as
            // the system back action. Returning true marks the item as handled.
            android.R.id.home -> {
                @Suppress("DEPRECATION")
                onBackPressed()
                result = true
            }
            else -> {
                // Every other menu item falls through to the default handling.
                result = super.onOptionsItemSelected(item)
            }
        }
        return result
    }


    companion object {
        /**
         * The createIntent overloads write under this key and onCreate reads from it; changing it
         * on only one side leaves input null.
         */
        const val KEY_CAR_DETAIL_INPUT = "carDetailInput"

        /**
         * create intent
         *
         * @param context          app context
         * @param result           car value
         * @param strain           strain value
         * @param use              use value
         * @param startTime        pickup time value
         * @param endTime          dropoff time value
         * @param market           market value
         * @param analyticsManager analytics manager holding the session uuid
         */
        fun createIntent(
            context: Context, result: SearchResult,
            strain: String?, use: String?,
            startTime: DateTime?, endTime: DateTime?, market: String?,
            analyticsManager: AnalyticsManager
        ): Intent {
            // When StrainParser.isEmpty reports the strain as empty, both owner name and owner
            // photo are left null in the input.
            val hasGetStrain = !StrainParser.isEmpty(strain)
            // Reuses the manager's session UUID as the searchId. If there is none yet, a random
            // one is generated and stored back on the manager, so later calls in the same session
            // share it.
            var sessionUuid = analyticsManager.sessionUuid
            if (sessionUuid == null) {
                analyticsManager.sessionUuid = UUID.randomUUID()
                sessionUuid = analyticsManager.sessionUuid!!
            }
            // The !! on car_id, car_name, year, make, model and distance throws
            // NullPointerException if the search result lacks any of them. priceHourly is dropped
            // as soon as either time is set: a startTime with a null endTime still gives null, and
            // price_hourly is kept only when both are null. A null use becomes "CARSHARE".
            val detailInput = CarDetailInput(
                carId = result.car_id!!,
                carName = result.car_name!!,
                carPhotoUrl = result.car_photo_v2,
                carYear = result.year!!,
                carMake = result.make!!,
                carModel = result.model!!,
                carOwnerName = if (hasGetStrain) result.owner_name else null,
                carOwnerPhotoUrl = if (hasGetStrain) result.owner_photo_v2 else null,
                distance = result.distance,
                strain = strain,
                use = use ?: "CARSHARE",
                priceHourly = if (startTime != null || endTime != null) null else result.price_hourly,
                ratingInfo = RatingInfo(
                    averageRating = result.stars_rating,
                    numberOfRatings = result.rating_count,
                    isNewCar = result.is_new
                ),
                subtotalPrice = result.subtotal_price,
                totalPrice = result.total_price,
                searchAnalyticsData = SearchAnalyticsData(
                    searchTotal = result.total_price,
                    searchDistance = result.distance!!,
                    searchId = sessionUuid
                ),
                market = market,
                source = AnalyticsCategory.SEARCH.categoryName,
                startTime = startTime,
                endTime = endTime
            )
            val intent = Intent(context, CarProfileActivity::class.java)
            intent.putExtra(KEY_CAR_DETAIL_INPUT, detailInput)
            return intent
        }

        /**
         * create intent
         *
         * @param context             app context
         * @param car                 car value
         * @param totalPrice          total price value
         * @param strain              strain value
         * @param use                 use value
         * @param startTime           pickup time value
         * @param endTime             dropoff time value
         * @param market              market value
         * @param searchAnalyticsData search analytics data value
         */
        fun createIntent(
            context: Context,
            car: SmallCar,
            totalPrice: Float?,
            strain: String?,
            use: String?,
            startTime: DateTime?,
            endTime: DateTime?,
            market: String? = null,
            searchAnalyticsData: SearchAnalyticsData?
        ): Intent {
            // Uses the same owner-field rule as the SearchResult overload. Unlike it, this one
            // passes no distance, hourly price, subtotal or rating, and takes searchAnalyticsData
            // from the caller instead of creating a session UUID.
            val hasGetStrain = !StrainParser.isEmpty(strain)
            // car_name, year, make and model are asserted non-null with !!, so a SmallCar missing
            // any of them throws here.
            val carDetailInput = CarDetailInput(
                carId = car.car_id,
                carName = car.car_name!!,
                carPhotoUrl = car.cdn_photo_url,
                carYear = car.year!!,
                carMake = car.make!!,
                carModel = car.model!!,
                distance = null,
                carOwnerName = if (hasGetStrain) car.owner_name else null,
                carOwnerPhotoUrl = if (hasGetStrain) car.owner_photo else null,
                strain = strain,
                use = use ?: "CARSHARE",
                totalPrice = totalPrice,
                searchAnalyticsData = searchAnalyticsData,
                market = market,
                source = AnalyticsCategory.SEARCH.categoryName,
                startTime = startTime,
                endTime = endTime
            )
            val intent = Intent(context, CarProfileActivity::class.java)
            intent.putExtra(KEY_CAR_DETAIL_INPUT, carDetailInput)
            return intent
        }

        /**
         * create intent
         *
         * @param context app context
         * @param rental  rental value
         */
        fun createIntent(
            context: Context,
            rental: SmallRental
        ): Intent {
            // Owner name is omitted when StrainParser.isOwnedByRenter reports the renter as owner,
            // but the owner photo is passed either way. use comes from rental.formattedStrain and
            // throws if that is null.
            val carDetailInput = CarDetailInput(
                carId = rental.car.car_id,
                carName = rental.car.car_name,
                carPhotoUrl = rental.car.cdn_photo_url,
                carYear = rental.car.year,
                carMake = rental.car.make,
                carModel = rental.car.model,
                carOwnerName = if (!StrainParser.isOwnedByRenter(rental)) rental.owner.full_name else null,
                carOwnerPhotoUrl = rental.owner.photo_url,
                strain = rental.strain,
                use = rental.formattedStrain!!,
                source = AnalyticsCategory.SEARCH.categoryName
            )
            val intent = Intent(context, CarProfileActivity::class.java)
            intent.putExtra(KEY_CAR_DETAIL_INPUT, carDetailInput)
            return intent
        }

        /**
         * create intent
         *
         * @param context app context
         * @param carId   car id value
         * @param source  car profile source
         */
        fun createIntent(context: Context, carId: String, source: String): Intent {
            // Builds the minimal input with only the car id, the caller's source and the fixed use
            // "CARSHARE". Every other field keeps CarDetailInput's defaults.
            val carDetailInput = CarDetailInput(
                carId = carId,
                source = source,
                use = "CARSHARE"
            )
            val intent = Intent(context, CarProfileActivity::class.java)
            intent.putExtra(KEY_CAR_DETAIL_INPUT, carDetailInput)
            return intent
        }
    }
}

/*
 * Hosts the checkout screen, whose layout holds a fragment with id fragment_checkout. createIntent
 * flattens the trip time, the car and fields of a CarDetailInput into separate extras for that
 * screen. onBackPressed forwards the back action to that fragment when it implements
 * BackPressListener.
 */
package com.raltatia.activity.search

import app.ext.putParcelableExtra

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.common.DateUtils
import app.common2.AppConstants
import dagger.hilt.android.AndroidEntryPoint
import com.raltatia.activity.BackPressListener
import com.raltatia.android.R
import com.raltatia.api_getaround.model.CarZone
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.car.detail.CarDetailInput
import com.raltatia.feature.cardetail.TripTime
import java.util.UUID

@AndroidEntryPoint
class CheckoutActivity : Hilt_CheckoutActivity() {

    companion object {
        /**
         * create intent
         *
         * @param context app context
         * @param tripTime trip time
         * @param car car value
         * @param input car detail input value
         * @param totalPrice total price value
         * @param carZone car zone value
         * @param checkoutAnalyticsId checkout analytics uuid
         */
        fun createIntent(
            context: Context,
            tripTime: TripTime?,
            car: SmallCar?,
            input: CarDetailInput,
            totalPrice: Float?,
            carZone: CarZone?,
            checkoutAnalyticsId: UUID
        ): Intent {
            val intent = Intent(context, CheckoutActivity::class.java)
            // Pickup and dropoff extras are present only when a trip time is given. Both are
            // printed with the same short time formatter, so they hold formatted strings, not
            // DateTime values.
            if (tripTime != null) {
                val formatter = DateUtils.timeFormatShort
                intent.putExtra("pickup", formatter.print(tripTime.startsAt))
                intent.putExtra("dropoff", formatter.print(tripTime.endsAt))
            }
            // The car is sent twice: as a Gson JSON string under "car", and as separate year, make
            // and model extras, which are null when car is null.
            val carString: String = AppConstants.gson.toJson(car)
            intent.putExtra("car", carString)
            intent.putExtra("year", car?.year)
            intent.putExtra("make", car?.make)
            intent.putExtra("model", car?.model)
            intent.putExtra("totalPrice", totalPrice)
            intent.putExtra("strain", input.getStrain())
            intent.putExtra("use", input.getUse())
            intent.putExtra("searchAnalyticsData", input.getSearchAnalyticsData())
            // UUID is Serializable, so it is stored as a Serializable extra.
            intent.putExtra("checkoutAnalyticsId", checkoutAnalyticsId)
            // The car zone extra is written only for a non-null zone, so readers must handle its
            // absence.
            if (carZone != null) {
                intent.putParcelableExtra("com.raltatia.CAR_ZONE", carZone)
            }
            return intent
        }
    }

    override fun onBackPressed() {
        // The default back handling runs first. Only afterwards is the checkout fragment, if it
        // implements BackPressListener, told about the back press.
        super.onBackPressed()
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_checkout)
        if (fragment is BackPressListener) {
            (fragment as BackPressListener).onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)
    }

}

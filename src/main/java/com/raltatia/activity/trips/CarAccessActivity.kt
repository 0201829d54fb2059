/*
 * Screen for reaching a trip's car, with two ways to launch it. createIntent builds an intent from
 * only the trip and a feature flag. start also carries over the caller's extras and a JSON-encoded
 * rental.
 */
package com.raltatia.activity.trips

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.common2.AppConstants
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.extensions.isStarted
import com.raltatia.api_old.getaround3.model.data.SmallRental

class CarAccessActivity : BaseCarAccessActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_car_key)
        // A missing trip extra and an unstarted trip both get the locate-car title. A started trip
        // keeps the title already set.
        if (intent?.getParcelableExtra<Trip?>("trip")?.isStarted() != true) {
            setTitle(R.string.title_locate_car)
        }
    }

    companion object CarAccessLauncher {
        fun createIntent(activity: Activity, trip: Trip?, isBLEServiceRefactorEnabled: Boolean) =
            Intent(activity, CarAccessActivity::class.java).apply {
                putExtra("trip", trip)
                putExtra("com.raltatia.extra.EXTRA_USE_BLE_SERVICE_REFACTOR", isBLEServiceRefactorEnabled)
            }

        fun start(currentActivity: Activity, rental: SmallRental?, trip: Trip?, useBleServiceRefactor: Boolean) {
            Intent(currentActivity, CarAccessActivity::class.java).apply {
                // The caller's extras are copied first so the puts below override them. If rental
                // is null, any rental extra copied from the caller stays.
                replaceExtras(currentActivity.intent)
                rental?.let {
                    putExtra("rental", AppConstants.gson.toJson(it))
                }
                // Without a trip, one is built from the rental's request id, which is null when
                // rental is null.
                putExtra("trip", trip ?: Trip.create(rental?.request_id))
                putExtra(
                    "com.raltatia.extra.EXTRA_USE_BLE_SERVICE_REFACTOR",
                    useBleServiceRefactor
                )
            }.run {
                currentActivity.startActivity(this)
            }
        }
    }
}

/*
 * Shows the owner car-key screen for one car and sends back presses through ViewUtil.navigateBack.
 * createIntent builds the launch intent: it reduces a Car to a SmallCar and stores it as Gson JSON
 * in the "car" extra.
 */
package com.raltatia.activity.owner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Car
import com.raltatia.network.swagger.model.extensions.parseToSmallCar
import com.raltatia.util.ViewUtil
import app.common2.AppConstants
import text.CarFeatureText

class GalleRelAccessActivity : GalleRelAccessActivityHiltBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_car_key)
    }

    override fun onBackPressed() {
        ViewUtil.navigateBack(this)
    }

    companion object Factory {
        fun createIntent(context: Context, car: Car): Intent {
            val ret = Intent(context, GalleRelAccessActivity::class.java)
            // The lambda falls back to an empty string when CarFeatureText returns null, so the
            // conversion never gets a null feature text.
            val smallCar = car.parseToSmallCar { carFeatures -> CarFeatureText.formatFeatures(context, carFeatures) ?: "" }
            ret.putExtra("car", AppConstants.gson.toJson(smallCar))
            return ret
        }
    }
}

/*
 * Shows the owner calendar screen for one car, setting its layout after the base class's onCreate
 * has run. createIntent reduces a Car to a SmallCar, turning its features into display text during
 * the conversion, and stores the result as JSON under "car".
 */
package com.raltatia.activity.owner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Car
import com.raltatia.network.swagger.model.extensions.parseToSmallCar
import app.common2.AppConstants
import text.CarFeatureText

class GalleRelCalendarActivity : GalleRelCalendarActivityHiltBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_car_calendar)
    }

    companion object Factory {
        /**
         * Same "car" extra format as GalleRelAccessActivity. The receiver parses a SmallCar from
         * Gson JSON.
         */
        fun createIntent(context: Context, car: Car): Intent {
            val ret = Intent(context, GalleRelCalendarActivity::class.java)
            val smallCar = car.parseToSmallCar { carFeatures -> CarFeatureText.formatFeatures(context, carFeatures) ?: "" }
            ret.putExtra("car", AppConstants.gson.toJson(smallCar))
            return ret
        }
    }
}

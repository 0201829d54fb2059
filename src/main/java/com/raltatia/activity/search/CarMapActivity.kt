package com.raltatia.activity.search

import android.os.Bundle
import com.raltatia.android.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hosts CarMapFragment, which reads the car, parking, strain and distance extras of this
 * activity's intent.
 */
@AndroidEntryPoint
class CarMapActivity : Hilt_CarMapActivity(R.layout.activity_car_map) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.title_locate_car)
    }
}

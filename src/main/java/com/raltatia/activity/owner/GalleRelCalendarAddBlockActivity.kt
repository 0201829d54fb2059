/*
 * Hosts the owner add-block screen, setting its layout only after the base class's onCreate has
 * run.
 */
package com.raltatia.activity.owner

import android.os.Bundle
import com.raltatia.android.R

/**
 * Activity wrapper for the add block screen.
 */
class GalleRelCalendarAddBlockActivity : GalleRelCalendarAddBlockActivityHiltBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_car_calendar_add_block)
    }
}

/*
 * Inflates the owner car calendar blocks layout once the Hilt base's onCreate has run.
 */
package com.raltatia.activity.owner

import android.os.Bundle
import com.raltatia.android.R

class GalleRelCalendarBlocksActivity : GalleRelCalendarBlocksActivityHiltBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_car_calendar_blocks)
    }
}

/*
 * Hosts the Uber rider screen by setting its layout after the superclass's creation step.
 */
package com.raltatia.ui.uber.rider

import android.os.Bundle
import com.raltatia.android.R

class UberRiderActivity : HiltUberRiderActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uber_rider)
    }
}

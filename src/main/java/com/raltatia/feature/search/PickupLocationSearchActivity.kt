/*
 * Hosts the pickup search screen and returns the chosen place to the caller as an activity result.
 * The caller starts it with startForResult. The activity observes a holder view model scoped to
 * itself, and the first value set there ends the activity: a place gives RESULT_OK with that place
 * attached, and null gives RESULT_CANCELED.
 */
package com.raltatia.feature.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.raltatia.android.R
import evtevel.libraries.platform.sdk.models.PickUpLocation

class PickupLocationSearchActivity : PickupLocationSearchBaseActivity(R.layout.activity_pickup_locations) {

    private val viewModel by viewModels<PickupLocationHolderViewModel>()

    companion object {
        fun startForResult(requestCode: Int, fragment: Fragment) {
            fragment.startActivityForResult(
                Intent(fragment.context, PickupLocationSearchActivity::class.java),
                requestCode,
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // LiveData replays its latest value, so a location already held when observing starts,
        // such as after recreation, finishes the activity at once.
        viewModel.getLocation().observe(this) { location -> setResultLocation(location) }
    }

    private fun setResultLocation(location: PickUpLocation?) {
        if (location != null) {
            val returnIntent = Intent().apply {
                // Callers must read the place back under this exact key string.
                putExtra("com.raltatia.feature.search.PickupLocationSearchActivity.EXTRA_SELECTED_PLACE", location)
            }
            setResult(Activity.RESULT_OK, returnIntent)
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    class PickupLocationHolderViewModel : ViewModel() {
        private val location = MutableLiveData<PickUpLocation>()

        fun getLocation(): LiveData<PickUpLocation> = location

        /**
         * Assigns value directly, so it must be called on the main thread.
         */
        fun setLocation(item: PickUpLocation) {
            location.value = item
        }
    }
}

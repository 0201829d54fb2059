/*
 * Opens a car's ratings breakdown for a car id passed as an intent extra and asks the view model
 * to fetch that car's data. The screen closes at once when no id arrives.
 */
package com.raltatia.activity.rating.breakdown

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.raltatia.android.R
import app.di.GAViewModelFactory as ViewModelFactory
import javax.inject.Inject
import rating.breakdown.CarViewModel

class CarRatingsBreakdownActivity : RatingsBreakdownActivityBase(R.layout.activity_car_ratings_breakdown) {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Created lazily on first access, so viewModelFactory must already be injected when onCreate
     * first touches viewModel.
     */
    private val viewModel: CarViewModel by viewModels { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        // If there are no extras or no string under KEY_CAR_ID, the chain yields null and finish()
        // closes the screen.
        intent.extras?.let { readCarId(it) }?.let {
            viewModel.fetch(it)
        } ?: finish()
    }

    companion object {
        private const val KEY_CAR_ID = "CarRatingsBreakdownActivity.KEY_CAR_ID"

        /**
         * Callers should build the intent here so the id is stored under the same key that
         * readCarId reads.
         */
        fun createIntent(context: Context, carId: String): Intent {
            return Intent(context, CarRatingsBreakdownActivity::class.java)
                .putExtra(KEY_CAR_ID, carId)
        }

        private fun readCarId(bundle: Bundle): String? {
            return bundle.getString(KEY_CAR_ID)
        }
    }
}

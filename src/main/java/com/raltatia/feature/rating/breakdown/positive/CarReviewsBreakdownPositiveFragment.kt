/*
 * Shows the cleanliness, maintenance and fuel percentages from BreakdownPositiveViewModel as
 * formatted text. Its view model lives in the fragment's store, while the factory gets the
 * CarViewModel from the activity's store using the injected factory, so it shares the activity's
 * car data. Each viewData emission after the view is created rewrites all three lines.
 */
package com.raltatia.feature.rating.breakdown.positive

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.raltatia.android.R
import app.di.GAViewModelFactory
import app.ext.FragmentViewModelStoreProvider
import javax.inject.Inject
import com.raltatia.android.R.id as ViewIds

class CarReviewsBreakdownPositiveFragment :
    Hilt_CarReviewsBreakdownPositiveFragment(R.layout.fragment_car_ratings_breakdown_positive)
{
    /**
     * The factoryProducer lambda uses this, so it must be injected before viewModel is first read.
     */
    @Inject
    lateinit var viewModelFactory: GAViewModelFactory

    // Backed by the activity-scoped car view model.
    private val viewModel: BreakdownPositiveViewModel by createViewModelLazy(
        BreakdownPositiveViewModel::class,
        FragmentViewModelStoreProvider(this),
        factoryProducer = {
            BreakdownPositiveViewModel.create(ViewModelProvider(requireActivity().viewModelStore, viewModelFactory))
        }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because the observer is tied to the view lifecycle, binding stops when the view is
        // destroyed and starts again with a new view.
        viewModel.viewData.observe(viewLifecycleOwner) {
            bindViewData(it)
        }
    }

    private fun bindViewData(viewData: BreakdownPositiveViewModel.ViewData) {
        // Each integer fills the format argument of its string resource, so a zero from missing
        // data looks the same as a real zero.
        requireView().findViewById<TextView>(ViewIds.resIdCleanliness)!!.text =
            getString(R.string.car_ratings_breakdown_positive_cleanliness_body, viewData.cleanliness)
        requireView().findViewById<TextView>(ViewIds.resIdMaintenance)!!.text =
            getString(R.string.car_ratings_breakdown_positive_maintenance_body, viewData.maintenance)
        requireView().findViewById<TextView>(ViewIds.resIdFuel)!!.text =
            getString(R.string.car_ratings_breakdown_positive_fuel_body, viewData.fuel)
    }
}

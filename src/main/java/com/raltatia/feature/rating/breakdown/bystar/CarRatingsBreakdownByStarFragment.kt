/*
 * Shows the share of ratings for each star count as five bars. The view model comes lazily from
 * createViewModelLazy. On first access, the initializer wraps the activity's ViewModelStore and
 * the injected factory in a ViewModelProvider. BreakdownViewModelProvider turns that provider into
 * a factory, whose CarRatingsBreakdownViewModel reads CarViewModel from the activity scope. Once
 * the view exists, the fragment observes the percentages and binds them.
 */
package com.raltatia.feature.rating.breakdown.bystar

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.raltatia.android.R
import dagger.hilt.android.AndroidEntryPoint
import app.di.GAViewModelFactory
import app.ext.FragmentViewModelStoreProvider
import javax.inject.Inject
import com.raltatia.android.R.id as ViewIds

@AndroidEntryPoint
class CarRatingsBreakdownByStarFragment :
    Hilt_CarRatingsBreakdownByStarFragment(R.layout.fragment_car_ratings_breakdown_by_star) {

    /**
     * Read only when the lazy view model is first accessed in onViewCreated. By then Hilt has
     * injected the fields during onAttach.
     */
    @Inject
    lateinit var viewModelFactory: GAViewModelFactory

    private object BreakdownViewModelProvider :
        (ViewModelProvider) -> ViewModelProvider.Factory {
        override fun invoke(viewModelProvider: ViewModelProvider):
            ViewModelProvider.Factory {
            return CarRatingsBreakdownViewModel.viewModelInitializer(
                viewModelProvider
            )
        }
    }

    /**
     * fragment and owner receive the same fragment at the call site. One supplies the activity
     * store and the other supplies the injected factory.
     */
    private class BreakdownViewModelInitializer(
        private val fragment: Fragment,
        private val provider: (ViewModelProvider) -> ViewModelProvider.Factory,
        private val owner: CarRatingsBreakdownByStarFragment
    ) : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory {
            val vmfactory = owner.viewModelFactory
            val store = fragment.requireActivity().viewModelStore
            val viewModelProvider = ViewModelProvider(store, vmfactory)
            return provider(viewModelProvider)
        }
    }

    val viewModel: CarRatingsBreakdownViewModel by createViewModelLazy(
        CarRatingsBreakdownViewModel::class,
        FragmentViewModelStoreProvider(this),
        factoryProducer = BreakdownViewModelInitializer(this, BreakdownViewModelProvider, this)
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so
        // requireView in bindPercentages has a view to return.
        viewModel.percentages.observe(viewLifecycleOwner, ::bindPercentages)
    }

    /**
     * Index 0 is five stars and index 4 is one star, matching the reversed list built by the view
     * model. Fewer than five entries, as with an empty ViewData, leave the bars unchanged.
     */
    private fun bindPercentages(data: CarRatingsBreakdownViewModel.ViewData) {
        if (data.percentages.size < 5) return
        val perc5: RatingsBreakdownView = requireView().findViewById(ViewIds.fivestar)
        perc5.percentage = data.percentages[0]

        val perc4: RatingsBreakdownView = requireView().findViewById(ViewIds.fourstar)
        perc4.percentage = data.percentages[1]

        val perc3: RatingsBreakdownView = requireView().findViewById(ViewIds.threestar)
        perc3.percentage = data.percentages[2]

        val perc2: RatingsBreakdownView = requireView().findViewById(ViewIds.twostar)
        perc2.percentage = data.percentages[3]

        val perc1: RatingsBreakdownView = requireView().findViewById(ViewIds.onestar)
        perc1.percentage = data.percentages[4]
    }
}

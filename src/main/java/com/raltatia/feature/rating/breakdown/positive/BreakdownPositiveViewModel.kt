/*
 * Reduces the shared car data to the three positive-feedback percentages, computed from carData
 * through derived. As in the header model, the factory pulls the CarViewModel from the provider it
 * is given.
 */
package com.raltatia.feature.rating.breakdown.positive

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import rating.breakdown.CarViewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import ext.derived

class BreakdownPositiveViewModel(justCarViewModel: CarViewModel) : ViewModel() {
    companion object {
        fun create(viewModelProvider: ViewModelProvider): ViewModelProvider.Factory =
            viewModelFactory { initializer { BreakdownPositiveViewModel(viewModelProvider.get(CarViewModel::class.java)) } }
    }

    data class ViewData(
        val cleanliness: Int,
        val maintenance: Int,
        val fuel: Int,
    )

    val viewData: LiveData<ViewData> = justCarViewModel.carData.derived {
        /**
         * If the feedback rating or its positive summary is missing, the result is all zeros.
         * Otherwise each missing percentage becomes 0 on its own, so cleanliness 80 with a null
         * fuel value gives ViewData(80, maintenance, 0).
         */
        feedbackRating?.positiveSummary?.let {
            val cleanliness = it.cleanlinessPercentage ?: 0
            val maintenance = it.maintenancePercentage ?: 0
            val fuel = it.fuelPercentage ?: 0
            ViewData(cleanliness, maintenance, fuel)
        } ?: ViewData(0,0,0)
    }
}

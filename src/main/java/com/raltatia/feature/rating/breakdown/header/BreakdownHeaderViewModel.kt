/*
 * Turns the shared car data into the photo, make-and-model text and name that the ratings header
 * shows, as LiveData computed from carData through derived. The factory takes the CarViewModel
 * from the provider it is given, so the header reads that provider's car instance.
 */
package com.raltatia.feature.rating.breakdown.header

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import rating.breakdown.CarViewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import ext.derived

class BreakdownHeaderViewModel(justCarViewModel: CarViewModel) : ViewModel() {
    companion object {
        fun create(viewModelProvider: ViewModelProvider): ViewModelProvider.Factory =
            viewModelFactory { initializer { BreakdownHeaderViewModel(viewModelProvider.get(CarViewModel::class.java)) } }
    }

    data class ViewData(
        val photo: String,
        val makeModel: String,
        val name: String,
    )

    val viewData: LiveData<ViewData> = justCarViewModel.carData.derived {
        /**
         * A null photo or name becomes an empty string, and make and model are joined with one
         * space.
         */
        ViewData(primaryPhoto ?: "", "$make $model", name ?: "")
    }
}

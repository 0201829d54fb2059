package com.raltatia.activity.search.security

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import location.geo.CityCoordinateFilter
import location.geo.Coordinates as Coordinates2
import location.geo.RandomJitter
import location.geo.SupportedCity
import location.geo.WashingtonDcFilter
import provider.LegacyUserProvider

abstract class MapDcSecurityViewModel(legacyUserProvider: LegacyUserProvider) : ViewModel() {
    /**
     * The amount of uncertainty to apply to user location. See
     * [RandomJitter] for the math. A value of 0 means the original data will be provided without
     * any filtering applied.
     */
    abstract fun radiusOfUncertainty(): Double

    /**
     * Filter that is never enabled and returns coordinates as given; used when the user fetch
     * fails.
     */
    object NoOp : CityCoordinateFilter {
        fun enabled(city: SupportedCity): Boolean {
            return false
        }

        override fun filter(city: SupportedCity?, coordinates: Coordinates2?): Coordinates2? {
            return coordinates
        }
    }

    /**
     * Rebuilt on every user emission, and radiusOfUncertainty() is read at that moment, so a flag
     * change takes effect only on the next user update.
     */
    val randomizer: LiveData<CityCoordinateFilter> =
        UserViewModel(legacyUserProvider).let { userViewModel ->
            MediatorLiveData<CityCoordinateFilter>().apply {
                addSource(userViewModel.user) {
                    value = when (it) {
                        is UserFailureResult -> {
                            // In this case, the value should be the default, so no randomizing
                            NoOp
                        }
                        is UserSuccessResult -> {
                            val uncertainty = radiusOfUncertainty()
                            // Jitter applies only to renters with no completed trips and a
                            // positive radius; a zero or negative radius falls back to NoOp.
                            when (uncertainty > 0.0 && it.firstTimeRenter) {
                                true -> {
                                    WashingtonDcFilter(RandomJitter(uncertainty))
                                }
                                false -> {
                                    NoOp
                                }
                            }
                        }
                    }
                }
            }
        }
}

/*
 * Publishes a per-city Filter for the search screen, built from the user fetch result and the
 * SECURITY_HIDE_SEARCH_VIEW_BUTTON flag. Each user result maps to NoOp, which returns false for
 * every city. The exception is when the fetch succeeded, the flag is on and the user is a
 * first-time renter; then only WASHINGTON_DC returns true.
 */
package com.raltatia.activity.search.security

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import location.geo.SupportedCity
import provider.LegacyUserProvider

class SearchMapToggleViewModel(
    legacyUserProvider: LegacyUserProvider,
    launchDarklyManager: LaunchDarklyManager
) : ViewModel() {

    interface Filter {
        fun enabled(city: SupportedCity): Boolean
    }

    object NoOp : Filter {
        override fun enabled(city: SupportedCity): Boolean = false
    }

    /**
     * Typed as [Filter], which NoOp and the anonymous object both implement, so observers can call
     * enabled(city).
     */
    val filter: LiveData<Filter> =
        UserViewModel(legacyUserProvider).let { userViewModel ->
            MediatorLiveData<Filter>().apply {
                // Runs again on every user emission, so the flag is read again each time rather
                // than cached.
                addSource(userViewModel.user) {
                    value = when (it) {
                        is UserFailureResult -> {
                            NoOp
                        }
                        is UserSuccessResult -> {
                            val flagEnabled = launchDarklyManager
                                .isFlagEnabled(FeatureFlag.SECURITY_HIDE_SEARCH_VIEW_BUTTON)
                            // For example, with the flag on and number_of_rentals 0, this gives
                            // the DC-only filter; with the flag on and 2 rentals, or with the flag
                            // off, it gives NoOp.
                            when (flagEnabled && it.firstTimeRenter) {
                                true -> object : Filter {
                                    override fun enabled(city: SupportedCity) = city == SupportedCity.WASHINGTON_DC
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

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

    object NoOp {
        fun enabled(city: SupportedCity): Boolean = false
    }

    /**
     * Typed as Any since NoOp and the anonymous object share no common type; both expose
     * enabled(city).
     */
    val filter: LiveData<Any> =
        UserViewModel(legacyUserProvider).let { userViewModel ->
            MediatorLiveData<Any>().apply {
                addSource(userViewModel.user) {
                    value = when (it) {
                        is UserFailureResult -> {
                            NoOp
                        }
                        is UserSuccessResult -> {
                            val flagEnabled = launchDarklyManager
                                .isFlagEnabled(FeatureFlag.SECURITY_HIDE_SEARCH_VIEW_BUTTON)
                            // The toggle is hidden only for first-time renters in Washington DC
                            // when the flag is on; every other case yields NoOp, whose enabled()
                            // is always false.
                            when (flagEnabled && it.firstTimeRenter) {
                                true -> object {
                                    fun enabled(city: SupportedCity) = city == SupportedCity.WASHINGTON_DC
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

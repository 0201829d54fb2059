package com.raltatia.activity.owner

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

@Suppress("FunctionName")
// Supplies the hosting activity's default view model factory
private class ActivityViewModelFactoryProvider(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    /**
     * Looked up on each call; fails while the fragment has no activity.
     */
    override fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
}

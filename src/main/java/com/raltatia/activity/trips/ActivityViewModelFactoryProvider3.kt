/*
 * Gives the host activity's default view-model factory, looked up on every call from an attached
 * fragment.
 */
package com.raltatia.activity.trips

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider.Factory as ViewModelFactory

internal class ActivityViewModelFactoryProvider3(private val fragment: Fragment) : () -> ViewModelFactory {
    override fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
}

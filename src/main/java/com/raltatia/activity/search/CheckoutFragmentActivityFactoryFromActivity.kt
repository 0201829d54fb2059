package com.raltatia.activity.search

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Returns the host activity's default view model factory when invoked; requireActivity throws if
 * the fragment is detached.
 */
class CheckoutFragmentActivityFactoryFromActivity(
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}

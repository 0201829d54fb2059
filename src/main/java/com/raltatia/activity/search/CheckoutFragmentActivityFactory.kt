/*
 * Lazily supplies the host activity's default view model factory, so view models resolve against
 * the activity scope.
 */
package com.raltatia.activity.search

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class CheckoutFragmentActivityFactory(
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}

/*
 * Gives the host activity's ViewModelStore, letting view models outlive the fragment within that
 * activity.
 */
package com.raltatia.activity.search

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class CarDetailFragmentActivityStoreFromActivity(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke() = fragment.requireActivity().viewModelStore
}

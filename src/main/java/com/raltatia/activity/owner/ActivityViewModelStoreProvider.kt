package com.raltatia.activity.owner

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

@Suppress("FunctionName")
// Supplies the hosting activity's view model store
private class ActivityViewModelStoreProvider(private val fragment: Fragment) :
    () -> ViewModelStore {
    /**
     * Throws IllegalStateException while the fragment is not attached to an activity.
     */
    override fun invoke() = fragment.requireActivity().viewModelStore
}

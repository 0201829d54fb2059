package com.raltatia.activity.owner

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

@Suppress("FunctionName")
// Supplies the hosting activity's view model store
private class ActivityViewModelStoreProviderAlt(private val fragment: Fragment) :
    () -> ViewModelStore {
    /**
     * Resolved on every call; throws while the fragment is detached from its activity.
     */
    override fun invoke() = fragment.requireActivity().viewModelStore
}

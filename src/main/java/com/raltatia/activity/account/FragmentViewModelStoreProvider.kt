/*
 * Yields the host activity's ViewModelStore, so ViewModels resolved through it are shared across
 * that activity's fragments.
 */
package com.raltatia.activity.account

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class FragmentViewModelStoreProvider(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}

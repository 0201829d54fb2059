/*
 * Chooses a view model factory: the lazy owner's default factory when it has one, else the
 * fragment's default.
 */
package com.raltatia.activity.trips

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelFactory2(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    /**
     * Reading owner.value here creates the owner if it does not yet exist; owners without default
     * factories fall back to the fragment.
     */
    override fun invoke(): ViewModelProvider.Factory =
        ((owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory)
            ?: fragment.defaultViewModelProviderFactory
}

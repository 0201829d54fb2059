/*
 * Picks the view model factory for a lazily supplied store owner, falling back to the fragment's
 * own default factory.
 */
package com.raltatia.activity.trips

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelFactory(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    /**
     * An owner that does not implement HasDefaultViewModelProviderFactory gets the fragment's
     * factory instead; owner.value initialises the lazy on first use.
     */
    override fun invoke(): ViewModelProvider.Factory =
        ((owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory)
            ?: fragment.defaultViewModelProviderFactory
}

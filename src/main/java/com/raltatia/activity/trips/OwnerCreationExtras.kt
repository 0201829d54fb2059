/*
 * Resolves creation extras for view models held by a lazily supplied store owner.
 */
package com.raltatia.activity.trips

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class OwnerCreationExtras(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val owner: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    /**
     * The producer wins; a null producer or null result falls to the owner's defaults when it
     * implements HasDefaultViewModelProviderFactory, else to CreationExtras.Empty. Reading
     * owner.value initialises the lazy owner.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke()
            ?: (owner.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
}

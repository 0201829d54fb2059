/*
 * Returns the creation extras from the given producer when one exists. Otherwise it resolves the
 * lazy owner and uses that owner's default extras, or empty extras.
 */
package com.raltatia.activity.owner

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

@Suppress("FunctionName")
// Supplies creation extras from the producer, else from the lazily resolved owner
private class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke() = extrasProducer?.invoke() ?: run {
        val owner = ownerLazy.value
        // Only owners that declare default factories carry default extras; any other owner yields
        // CreationExtras.Empty.
        if (owner is HasDefaultViewModelProviderFactory)
            owner.defaultViewModelCreationExtras
        else
            CreationExtras.Empty
    }
}

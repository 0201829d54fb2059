/*
 * Wraps an owner producer, calling it afresh on every invoke without caching the result.
 */
package com.raltatia.activity.trips

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerSupplier(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}

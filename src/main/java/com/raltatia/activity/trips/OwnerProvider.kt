/*
 * Wraps a store owner producer, calling it again on each invoke without caching the result.
 */
package com.raltatia.activity.trips

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProvider(
    private val producer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = producer()
}

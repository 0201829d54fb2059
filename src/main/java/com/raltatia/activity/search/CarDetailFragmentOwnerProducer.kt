/*
 * Wraps an untyped owner producer and casts its result; a result that isn't a ViewModelStoreOwner
 * throws ClassCastException.
 */
package com.raltatia.activity.search

import androidx.lifecycle.ViewModelStoreOwner

class CarDetailFragmentOwnerProducer(private val ownerProducer: () -> Any?) : () -> ViewModelStoreOwner {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() = ownerProducer() as ViewModelStoreOwner
}

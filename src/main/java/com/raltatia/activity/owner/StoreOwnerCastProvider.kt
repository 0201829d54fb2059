package com.raltatia.activity.owner

import androidx.lifecycle.ViewModelStoreOwner

@Suppress("FunctionName")
// Supplies the owner returned by the producer
private class StoreOwnerCastProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    /**
     * The producer runs again on each call; its result is not cached here.
     */
    override fun invoke() = ownerProducer()
}

/*
 * Returns the view-model store of a lazily resolved owner.
 */
package com.raltatia.activity.trips

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerViewModelStoreProvider(private val ownerLazy: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // The first call runs the Lazy's initializer; later calls reuse that same owner.
        val owner = ownerLazy.value

        return owner.viewModelStore
    }
}

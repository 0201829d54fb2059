package com.raltatia.activity.owner

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

@Suppress("FunctionName")
// Supplies the view model store of the lazily resolved owner
private class OwnerViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelStore {
    /**
     * Reading owner.value resolves the lazy owner only when a store is requested.
     */
    override fun invoke() = owner.value.viewModelStore
}

package com.raltatia.activity.owner

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

@Suppress("FunctionName")
// Supplies the view model store of the lazily resolved owner
private class OwnerViewModelStoreProviderAlt(private val owner: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelStore {
    /**
     * Touching owner.value resolves the lazy owner on the first store request.
     */
    override fun invoke() = owner.value.viewModelStore
}

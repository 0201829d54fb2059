/*
 * Returns the ViewModelStore of the lazily resolved owner, which is resolved on first invocation.
 */
package com.raltatia.activity.search

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class CarDetailFragmentOwnerStore(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke() = ownerDelegate.value.viewModelStore
}

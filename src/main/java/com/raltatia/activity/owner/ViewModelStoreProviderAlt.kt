/*
 * Returns the owner's ViewModelStore when invoked. The owner Lazy is first read at that point, not
 * when this object is built.
 */
package com.raltatia.activity.owner

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class ViewModelStoreProviderAlt(private val ownerLazy: Lazy<ViewModelStoreOwner>,) :
    Lambda<ViewModelStore>(0), () -> ViewModelStore {
    override fun invoke() = ownerLazy.value.viewModelStore
}

/*
 * A function object that calls the wrapped producer every time and returns the ViewModelStoreOwner
 * it gives.
 */
package com.raltatia.activity.owner

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class StoreOwnerProducerDefault(private val producer: () -> ViewModelStoreOwner,) : Lambda<ViewModelStoreOwner>(0), () -> ViewModelStoreOwner {
    override fun invoke() = producer()
}

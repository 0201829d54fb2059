/*
 * Delegates to the given owner producer on every call, so each call may yield a different owner.
 */
package com.raltatia.activity.trips

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProvider2(
    private val producer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = producer()
}

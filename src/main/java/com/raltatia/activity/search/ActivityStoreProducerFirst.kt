/*
 * Yields the host activity's ViewModelStore, so ViewModels kept there are activity-scoped.
 */
package com.raltatia.activity.search

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProducerFirst(private val fragment: Fragment) :
    () -> ViewModelStore {
  override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}

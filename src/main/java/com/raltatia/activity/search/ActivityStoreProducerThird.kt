/*
 * Gives the host activity's ViewModelStore; calling it before attachment throws in
 * requireActivity.
 */
package com.raltatia.activity.search

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProducerThird(private val fragment: Fragment) :
    () -> ViewModelStore {
  override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}

/*
 * Hands out the activity's default ViewModel factory, so ViewModels are built as the activity
 * would build them; needs an attached fragment.
 */
package com.raltatia.activity.search

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProducerSecond(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory =
      fragment.requireActivity().defaultViewModelProviderFactory
}

/*
 * Returns creation extras from the given producer when non-null; otherwise it uses the activity's
 * default extras.
 */
package com.raltatia.activity.search

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityExtrasProducerThird(private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
  /**
   * Evaluated lazily, so the fragment must be attached by call time.
   */
  override fun invoke(): CreationExtras =
      extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}

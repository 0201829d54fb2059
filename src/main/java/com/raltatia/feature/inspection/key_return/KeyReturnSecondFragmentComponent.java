/*
 * Declares the call HiltKeyReturnSecondFragment.inject() uses to hand over a
 * KeyReturnPhotoTakenFragment.
 */
package com.raltatia.feature.inspection.key_return;

public interface KeyReturnSecondFragmentComponent {
  void injectFragment(KeyReturnPhotoTakenFragment fragment);
}

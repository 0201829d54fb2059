package com.raltatia.trip.receipt.authletter;

/**
 * Injects the dependencies of an {@link AuthLetterActivity}.
 */
public interface AuthLetterActivityComponent {
  /**
   * Called at most once per activity, from HiltAuthLetterActivity.inject.
   */
  void injectAuthLetterActivity(AuthLetterActivity activity);
}

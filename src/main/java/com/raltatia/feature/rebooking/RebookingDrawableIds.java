/*
 * Groups int constants: three fixed integer literals and two drawable ids taken from the app's
 * R.drawable class. The literals are not tied to R here, so they stay fixed if resources change.
 */
package com.raltatia.feature.rebooking;

public final class RebookingDrawableIds {
  public static final int firstDrawableId = 2131231137;

  public static final int secondDrawableId = 2131231153;

  public static final int thirdDrawableId = 2131231720;

  /** The switch-car confirmation illustration. */
  public static final int confirmationDrawable = com.raltatia.android.R.drawable.rebooking_confirmation;

  /** The switch-car failure illustration. */
  public static final int failureDrawable = com.raltatia.android.R.drawable.rebooking_failure;
}

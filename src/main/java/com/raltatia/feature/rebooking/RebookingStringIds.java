/*
 * Groups int constants: three fixed integer literals and three string ids read from the app's
 * R.string class, covering the rebooking failure title, body and call-us text.
 */
package com.raltatia.feature.rebooking;

public final class RebookingStringIds {
  public static final int firstStringId = 2131954524;

  public static final int secondStringId = 2131954525;

  public static final int thirdStringId = 2131954526;

  public static final int rebookingFailureTitle = com.raltatia.android.R.string.rebooking_failure_title;

  public static final int rebookingFailureBody = com.raltatia.android.R.string.rebooking_failure_body;

  public static final int callUs = com.raltatia.android.R.string.rebooking_call_us;
}

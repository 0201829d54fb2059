/*
 * Component contract HiltBottomSheetDialogFragment.inject() casts to, passing the fragment as a
 * TrackedActivity.
 */
package com.raltatia.activity;

public interface BottomSheetInjector {
    void injectFragment(TrackedActivity trackedActivity);
}

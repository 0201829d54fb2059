/*
 * Declares the entry point that Hilt_InspectionListFragment.inject() casts its component to.
 */
package com.raltatia.feature.inspection.list;

public interface InspectionListSubFragmentComponent {
  void injectInspectionListSubFragment(InspectionListFragment fragment);
}

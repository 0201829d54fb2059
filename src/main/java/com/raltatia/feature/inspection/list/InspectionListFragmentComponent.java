/*
 * Declares the entry point that Hilt_InspectionDetailFragment.inject() casts its component to.
 */
package com.raltatia.feature.inspection.list;

public interface InspectionListFragmentComponent {
  void injectInspectionDetailFragment(InspectionDetailFragment fragment);
}

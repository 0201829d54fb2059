/*
 * Stores the view model factory into an InspectionDetailFragment's gaViewModelFactory field.
 */
package com.raltatia.feature.inspection.list;

import app.di.GAViewModelFactory;

public final class InspectionListFragmentMembersInjector {
  public static void injectFragmentDependency(InspectionDetailFragment instance,
                                              GAViewModelFactory viewModelFactory) {
    // A direct field write with no null check, so a null argument is stored as is.
    instance.gaViewModelFactory = viewModelFactory;
  }
}

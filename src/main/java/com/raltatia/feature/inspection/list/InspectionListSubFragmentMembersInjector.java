/*
 * Stores the view model factory into an InspectionListFragment's gaViewModelFactory field.
 */
package com.raltatia.feature.inspection.list;

import app.di.GAViewModelFactory;

public final class InspectionListSubFragmentMembersInjector {
  public static void injectSubFragmentDependency(InspectionListFragment instance,
                                                 GAViewModelFactory viewModelFactory) {
    // A plain field write with no null check, so passing null leaves the field null.
    instance.gaViewModelFactory = viewModelFactory;
  }
}

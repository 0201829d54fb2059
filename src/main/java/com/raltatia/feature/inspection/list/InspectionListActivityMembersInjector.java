/*
 * Stores the view model factory into an InspectionListActivity's gaViewModelFactory field.
 */
package com.raltatia.feature.inspection.list;

import app.di.GAViewModelFactory;

public final class InspectionListActivityMembersInjector {
  public static void injectActivityDependency(InspectionListActivity instance,
                                              GAViewModelFactory viewModelFactory) {
    // A direct field write with no null check, so passing null leaves the field null.
    instance.gaViewModelFactory = viewModelFactory;
  }
}

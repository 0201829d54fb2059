package com.raltatia.feature.inspection.list;

import viewmodel.ViewModelFactory;
import vv.b_2;

public final class InspectionListActivityMembersInjector implements b_2<InspectionListActivity> {
  public static void injectActivityDependency(InspectionListActivity instance,
                                              ViewModelFactory viewModelFactory) {
    // Writes the field directly, so viewModelFactory must stay visible within this package.
    instance.viewModelFactory = viewModelFactory;
  }
}

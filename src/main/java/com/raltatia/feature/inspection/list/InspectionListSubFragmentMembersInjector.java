package com.raltatia.feature.inspection.list;

import viewmodel.ViewModelFactory;
import vv.b_2;

public final class InspectionListSubFragmentMembersInjector implements b_2<InspectionListFragment> {
  public static void injectSubFragmentDependency(InspectionListFragment instance,
                                                 ViewModelFactory viewModelFactory) {
    // Writes the field directly, so viewModelFactory must stay visible within this package.
    instance.viewModelFactory = viewModelFactory;
  }
}

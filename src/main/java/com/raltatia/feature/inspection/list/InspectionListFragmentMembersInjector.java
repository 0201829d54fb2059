package com.raltatia.feature.inspection.list;

import viewmodel.ViewModelFactory;
import vv.b_2;

public final class InspectionListFragmentMembersInjector implements b_2<InspectionDetailFragment> {
  public static void injectFragmentDependency(InspectionDetailFragment instance,
                                              ViewModelFactory viewModelFactory) {
    // Writes the field directly, so viewModelFactory must stay visible within this package.
    instance.viewModelFactory = viewModelFactory;
  }
}

/*
 * A Dagger Factory that returns the ViewInspectionViewModel class name from
 * ViewInspectionViewModelClassName. The static method and get() give the same value, because get()
 * delegates to it.
 */
package com.raltatia.feature.inspection.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewInspectionViewModelNameProvider implements Factory<String> {
  public static String resolveViewModelClassName() {
    // checkNotNullFromProvides throws NullPointerException on null; the constant string here is
    // never null.
    return Preconditions.checkNotNullFromProvides(ViewInspectionViewModelClassName.viewModelClassName());
  }

  @Override
  public String get() {
    return resolveViewModelClassName();
  }
}

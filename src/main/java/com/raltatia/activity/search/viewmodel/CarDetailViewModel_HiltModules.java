/*
 * Hilt modules for CarDetailViewModel. BindsModule binds the view model as a ViewModel, and
 * KeyModule supplies its fully qualified class name as the lookup key.
 */
package com.raltatia.activity.search.viewmodel;

import androidx.lifecycle.ViewModel;

public final class CarDetailViewModel_HiltModules {
  private CarDetailViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(CarDetailViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      // This string must stay equal to the view model's class name, because it is the key that
      // links the binding to the class.
      return "com.raltatia.activity.search.viewmodel.CarDetailViewModel";
    }
  }
}

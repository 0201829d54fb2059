package com.raltatia.activity.search.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * Hilt modules for CheckoutViewModel. BindsModule binds it as a ViewModel, and KeyModule returns
 * its fully qualified class name as the map key.
 */
public final class CheckoutViewModel_HiltModules {
  private CheckoutViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(CheckoutViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      // The key must match the view model's class name, so renaming or moving the class means
      // changing this string.
      return "com.raltatia.activity.search.viewmodel.CheckoutViewModel";
    }
  }
}

/*
 * Dagger Factory that returns the fixed class-name string from RebookingViewModelName.
 * provideKey() rejects null through checkNotNullFromProvides, and get() delegates to it.
 */
package com.raltatia.feature.rebooking;

import dagger.internal.Preconditions;

public final class RebookingViewModelKeyProvider implements dagger.internal.Factory<String> {
  public static String provideKey() {
    return Preconditions.checkNotNullFromProvides(RebookingViewModelName.getRebookingViewModelName());
  }

  @Override
  public String get() {
    return provideKey();
  }
}

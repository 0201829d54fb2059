package com.raltatia.activity.owner;

import com.raltatia.feature.owner.reservations.ui.SolnoRixFragment;

/**
 * The fragment component implements this interface; base.BaseReservationsFragment casts the
 * component to it.
 */
public interface SolnoRixFragmentInjector {
  void injectSolnoRixFragment(SolnoRixFragment fragment);
}

package app.reservations;

/**
 * The fragment component implements this; BaseUpcomingReservationsFragment casts its component to it.
 */
public interface ActiveSolnoRixFragmentInjector {
  void injectActiveSolnoRixFragment(ActiveSolnoRixFragment fragment);
}

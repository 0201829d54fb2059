package reservations;

/**
 * The fragment component implements this; BaseReservationsFragment casts its component to it.
 */
public interface ReservationListFragmentInjector {
  void injectPastReservationsFragment(PastReservationsFragment fragment);
}

package reservations2;

/**
 * The fragment component implements this; BaseFragment casts its component to it.
 */
public interface ReservationDetailFragmentInjector {
  void injectUpcomingReservationsFragment(UpcomingReservationsFragment fragment);
}

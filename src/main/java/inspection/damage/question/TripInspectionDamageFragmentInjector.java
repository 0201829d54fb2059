package inspection.damage.question;

/**
 * The fragment component implements this interface; Hilt_TripInspectionDamageFragment casts the component to it.
 */
public interface TripInspectionDamageFragmentInjector {
  void injectTripInspectionDamageFragment(TripInspectionDamageFragment fragment);
}

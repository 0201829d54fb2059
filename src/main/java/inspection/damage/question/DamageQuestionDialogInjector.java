package inspection.damage.question;

/**
 * The fragment component implements this interface; BaseInspectionFragment2 casts the component to it.
 */
public interface DamageQuestionDialogInjector {
  void injectTripInspectionDamageFragment(TripInspectionDamageFragment fragment);
}

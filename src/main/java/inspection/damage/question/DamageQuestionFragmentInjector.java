package inspection.damage.question;

/**
 * The fragment component implements this interface; BaseInspectionFragment casts the component to it.
 */
public interface DamageQuestionFragmentInjector {
  void injectDamageQuestionFragment(DamageQuestionFragment fragment);
}

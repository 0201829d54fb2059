package inspection.damage;

import com.raltatia.feature.inspection.damage.ui.activity.DamageInspectionActivity;

/**
 * HiltDamageInspectionActivityBase casts its generated component to this type to inject the
 * activity.
 */
public interface DamageActivityInjector {
  void injectDamageInspectionActivity(DamageInspectionActivity activity);
}

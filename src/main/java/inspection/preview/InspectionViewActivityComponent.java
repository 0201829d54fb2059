package inspection.preview;

import com.raltatia.feature.inspection.receipt.ui.activity.InspectionViewActivity;

/**
 * Hilt_InspectionViewActivity casts its generated component to this type to inject the activity.
 */
public interface InspectionViewActivityComponent {
  void injectInspectionViewActivity(InspectionViewActivity activity);
}

package inspection.review;

/**
 * The fragment component implements this; BaseInspectionFragment casts its component to it.
 */
public interface InspectionReviewFragmentInjector {
  void injectInspectionReviewFragment(InspectionReviewFragment fragment);
}

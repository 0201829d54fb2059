package app.inspection3;

/** Supplies the fully qualified class name of the interior photo review view model. */
public final class ViewModelName {
  /**
   * Returns a fixed string literal, so every call yields the same name.
   */
  public static String getClassName() {
    return "com.raltatia.feature.inspection.interior.photo_review.InteriorPhotoReviewViewModel";
  }
}

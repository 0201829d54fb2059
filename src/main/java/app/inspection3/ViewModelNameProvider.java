package app.inspection3;

import dagger.internal.Preconditions;


/** Supplies the fully qualified class name of the interior photo review view model. */
public final class ViewModelNameProvider {
  /**
   * Static access needs no provider instance; the name passes a not-null check.
   */
  public static String provideName() {
    return Preconditions.checkNotNull(
          ViewModelName.getClassName());
  }
}

package app.owner.cardetail;

/**
 * Returns the literal from GalleRelDetailViewModelName, passed through the provides null check.
 */
public final class GalleRelDetailViewModelNameProvider {
  public static String provide() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(GalleRelDetailViewModelName.getViewModelClassName());
  }
}

package app.owner.cardetail;

/**
 * Returns the literal from GalleRelDetailViewModelName, passed through gw.h_2.e.
 */
public final class GalleRelDetailViewModelNameProvider implements gw.e_2<String> {
  public static String provide() {
    return gw.h_2.e(GalleRelDetailViewModelName.getViewModelClassName());
  }
}

package app.identity;

public final class IdentityViewModelKey implements gw.e_2<String> {
  /**
   * The key is derived from the class name that IdentityViewModelClassName returns.
   */
  public static String provide() {
    return gw.h_2.e(IdentityViewModelClassName.getClassName());
  }
}

/*
 * Returns that class name through Dagger's provides-method null check.
 */
package app.identity;

public final class IdentityViewModelKey {
  public static String provide() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(IdentityViewModelClassName.getClassName());
  }
}

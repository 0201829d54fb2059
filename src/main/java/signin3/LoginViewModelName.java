/*
 * Returns the fully qualified login view model class name, which LoginViewModelProvider returns as
 * a key.
 */
package signin3;

public final class LoginViewModelName {
  public static String getLoginViewModelName() {
    return "com.raltatia.signin.LoginViewModel";
  }
}

/*
 * Returns the fully qualified class name of the account screen view model as a plain string.
 */
package ga;

public final class AccountScreenConstants {
    public static String getAccountScreenViewModelName() {
        return "com.raltatia.composable.ui.screens.account.AccountScreenViewModel";
    }
}

package app.accounts;

/**
 * This is the entry point for injecting ConnectedAccountsFragment. Its component must implement
 * this interface for the cast to succeed.
 */
public interface ConnectedAccountsFragment_GeneratedInjector {
  void injectConnectedAccountsFragment(ConnectedAccountsFragment connectedAccountsFragment);
}

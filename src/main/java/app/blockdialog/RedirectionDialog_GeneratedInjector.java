package app.blockdialog;

/**
 * This is the entry point for injecting RedirectionDialog. Its component must implement this
 * interface for the cast to succeed.
 */
public interface RedirectionDialog_GeneratedInjector {
  void injectRedirectionDialog(RedirectionDialog redirectionDialog);
}

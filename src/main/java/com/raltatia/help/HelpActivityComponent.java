package com.raltatia.help;

/**
 * Injects the dependencies of a {@link HelpActivity}.
 */
public interface HelpActivityComponent {
  /**
   * Called by HiltHelpActivity.inject at most once per activity, guarded by its injected flag.
   */
  void injectHelpActivity(HelpActivity activity);
}

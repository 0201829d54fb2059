/*
 * Declares the single call that receives a BaseContactDialogFragment for member injection.
 */
package com.raltatia.activity.help;

public interface HelpFragmentInjector {
  void injectHelpFragment(BaseContactDialogFragment baseContactDialogFragment);
}

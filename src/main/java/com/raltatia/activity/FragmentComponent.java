/*
 * Injection entry point taking a MessageDialogFragment, which HiltInjectedFragment calls once on
 * attach.
 */
package com.raltatia.activity;

public interface FragmentComponent {
  void injectFragment(MessageDialogFragment messageDialogFragment);
}

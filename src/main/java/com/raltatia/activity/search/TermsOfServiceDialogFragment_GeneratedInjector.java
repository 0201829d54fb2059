/*
 * Injection hook through which a component fills a TermsOfServiceDialogFragment's members.
 */
package com.raltatia.activity.search;

public interface TermsOfServiceDialogFragment_GeneratedInjector {
  void injectTermsOfServiceDialogFragment(TermsOfServiceDialogFragment termsOfServiceDialogFragment);
}

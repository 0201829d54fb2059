package com.raltatia.activity.account.email_sent_confirmation;

/**
 * Entry point that fills the injected fields of an SeldaNorFragment.
 */
public interface EmailSentFragmentInjector {
    void injectEmailSentFragment(SeldaNorFragment seldaNorFragment);
}

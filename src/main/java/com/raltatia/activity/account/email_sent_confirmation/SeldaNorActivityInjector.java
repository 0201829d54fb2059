package com.raltatia.activity.account.email_sent_confirmation;

/**
 * Entry point that fills the injected fields of an SeldaNorActivity.
 */
public interface SeldaNorActivityInjector {
    void injectEmailSentActivity(SeldaNorActivity seldaNorActivity);
}

/*
 * Declares the single call that receives a PaymentsFragment for member injection.
 */
package com.raltatia.activity.account;

public interface PaymentsFragmentInjector {
    void injectPaymentsFragment(PaymentsFragment paymentsFragment);
}

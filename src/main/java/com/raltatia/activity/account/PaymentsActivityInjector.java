/*
 * Declares the single call that receives a PaymentsActivity for member injection.
 */
package com.raltatia.activity.account;

public interface PaymentsActivityInjector {
    void injectPaymentsActivity(PaymentsActivity paymentsActivity);
}

/*
 * Static helper that assigns a PaymentAnalytics instance to an AddPaymentFragment's
 * instrumentation field, with no state of its own.
 */
package com.raltatia.activity.account;

import dagger.MembersInjector;

import app.analytics2.PaymentAnalytics;

public final class AddPaymentFragment_MembersInjector {
  public static void injectInstrumentation(AddPaymentFragment instance,
      PaymentAnalytics paymentsHelper) {
    instance.instrumentation = paymentsHelper;
  }
}

/*
 * Static helpers that assign ProtectionOptionsActivity's dependencies directly into its fields,
 * one field per method, with no null check. The four target fields are all different, so call
 * order does not matter and a repeat call just overwrites.
 */
package com.raltatia.feature.checkout.ui.activity;

import app.analytics2.CheckoutAnalytics;

import app.di2.SessionManager;

import app.network2.UserSession;

import strings.sync.RemoteStringResources;


public final class ProtectionOptionsActivityMembersInjector {
  /**
   * A RemoteStringResources value is stored in the analytics field; the assignment decides the
   * field, not the method name.
   */
  public static void injectPricing(ProtectionOptionsActivity instance,
      RemoteStringResources pricing) {
    instance.analytics = pricing;
  }

  public static void injectProtectionDetails(ProtectionOptionsActivity instance,
      CheckoutAnalytics protectionDetails) {
    instance.checkoutStepInstrumentation = protectionDetails;
  }

  public static void injectBookingRepository(ProtectionOptionsActivity instance,
      SessionManager bookingRepository) {
    instance.connector = bookingRepository;
  }

  public static void injectTracker(ProtectionOptionsActivity instance, UserSession tracker) {
    instance.userProvider = tracker;
  }
}

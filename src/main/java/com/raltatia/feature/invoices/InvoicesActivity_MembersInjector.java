/*
 * Writes the given config object into the invoices activity's configs field, unchecked.
 */
package com.raltatia.feature.invoices;

import api.keys.AppConfig;


public final class InvoicesActivity_MembersInjector {
  public static void injectConfigs(InvoicesActivity instance, AppConfig factory) {
    instance.configs = factory;
  }
}

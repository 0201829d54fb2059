package com.raltatia.feature.invoices;

import api.keys.AppConfig;

import vv.b_2;

/**
 * Only configs is assigned, so InvoicesActivity must keep that field non-private.
 */
public final class InvoicesActivity_MembersInjector implements b_2<InvoicesActivity> {
  public static void injectFactory(InvoicesActivity instance, AppConfig factory) {
    instance.configs = factory;
  }
}

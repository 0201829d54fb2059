package com.raltatia.feature.rebooking.ui;

import api.keys.AppConfig;
import contact.rules.ContactRulesProvider;
import rebooking.analytics.RebookingAnalyticsTracker;
import strings.sync.RemoteStringResources;
import support.ujet.CustomerSupportManager;
import vv.b_2;

/**
 * Each method assigns one non-private activity field. The field written is the one in the body,
 * not the one the method name suggests; for example, injectPriceFormatter sets appConfig. Match
 * methods to fields by parameter type.
 */
public final class RebookingTopLevelActivity_MembersInjector implements b_2<RebookingTopLevelActivity> {
  public static void injectDateFormatter(RebookingTopLevelActivity instance,
      RemoteStringResources remoteStringResources) {
    instance.remoteStringResources = remoteStringResources;
  }

  public static void injectPriceFormatter(RebookingTopLevelActivity instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }

  public static void injectCurrencyFormatter(RebookingTopLevelActivity instance,
      ContactRulesProvider contactRulesProvider) {
    instance.contactRulesProvider = contactRulesProvider;
  }

  public static void injectLocalizer(RebookingTopLevelActivity instance,
      CustomerSupportManager customerSupportManager) {
    instance.customerSupportManager = customerSupportManager;
  }

  public static void injectAnalyticsTracker(RebookingTopLevelActivity instance,
      RebookingAnalyticsTracker rebookingAnalyticsTracker) {
    instance.rebookingAnalyticsTracker = rebookingAnalyticsTracker;
  }
}

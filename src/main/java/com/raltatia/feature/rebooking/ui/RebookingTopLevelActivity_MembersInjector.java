/*
 * Static helpers each assign one dependency directly to a RebookingTopLevelActivity field, which
 * is why those fields cannot be private. Some field names differ from the helper names:
 * injectConfigs fills configs with an AppConfig, and injectInstrumentation fills instrumentation
 * with a RebookingAnalyticsTracker. Renaming any of these fields means updating the matching
 * helper. Nothing checks for null, so whatever is passed is stored as is.
 */
package com.raltatia.feature.rebooking.ui;

import api.keys.AppConfig;
import contact.rules.ContactRulesProvider;
import rebooking.analytics.RebookingAnalyticsTracker;
import strings.sync.RemoteStringResources;
import support.ujet.CustomerSupportManager;

public final class RebookingTopLevelActivity_MembersInjector {
  public static void injectRemoteStringResources(RebookingTopLevelActivity instance,
      RemoteStringResources remoteStringResources) {
    instance.remoteStringResources = remoteStringResources;
  }

  public static void injectConfigs(RebookingTopLevelActivity instance, AppConfig appConfig) {
    instance.configs = appConfig;
  }

  public static void injectContactGetAroundRulesProvider(RebookingTopLevelActivity instance,
      ContactRulesProvider contactRulesProvider) {
    instance.contactGetAroundRulesProvider = contactRulesProvider;
  }

  public static void injectCustomerSupportManager(RebookingTopLevelActivity instance,
      CustomerSupportManager customerSupportManager) {
    instance.customerSupportManager = customerSupportManager;
  }

  public static void injectInstrumentation(RebookingTopLevelActivity instance,
      RebookingAnalyticsTracker rebookingAnalyticsTracker) {
    instance.instrumentation = rebookingAnalyticsTracker;
  }
}

package com.raltatia.help;

import injection.MembersInjector;

public final class HelpActivityMembersInjector implements MembersInjector<HelpActivity> {

  /**
   * Assigns the field directly, so it must stay non-private in HelpActivity.
   */
  public static void injectHelpDependency(HelpActivity instance, HelpAnalytics instrumentation) {
    instance.instrumentation = instrumentation;
  }
}

/*
 * Stores a HelpAnalytics instance into a help activity's instrumentation field.
 */
package com.raltatia.help;

public final class HelpActivityMembersInjector {

  public static void injectHelpDependency(HelpActivity instance, HelpAnalytics instrumentation) {
    instance.instrumentation = instrumentation;
  }
}

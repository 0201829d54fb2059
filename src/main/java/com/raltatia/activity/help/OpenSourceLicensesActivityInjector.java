/*
 * Declares the single call that receives an OpenSourceLicensesActivity for member injection.
 */
package com.raltatia.activity.help;

public interface OpenSourceLicensesActivityInjector {
    void injectOpenSourceLicensesActivity(OpenSourceLicensesActivity openSourceLicensesActivity);
}

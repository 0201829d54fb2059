/*
 * Declares the single call that receives an OpenSourceLicensesFragment for member injection.
 */
package com.raltatia.activity.help;

public interface OpenSourceLicensesFragmentInjector {

    void injectOpenSourceLicensesFragment(OpenSourceLicensesFragment openSourceLicensesFragment);
}

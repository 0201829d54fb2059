/*
 * Component contract HiltWidgetFragmentWithInjector.inject() casts to, passing itself as an
 * EndTripSupportDialog.
 */
package com.raltatia.activity;

public interface FragmentInjector {
    void injectFragment(EndTripSupportDialog endTripSupportDialog);
}

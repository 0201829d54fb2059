/*
 * The generated component is cast to this to inject a ClickableDialogFragment.
 */
package com.raltatia.widget;

public interface WidgetInjector {
    void injectFragment(ClickableDialogFragment clickableDialogFragment);
}

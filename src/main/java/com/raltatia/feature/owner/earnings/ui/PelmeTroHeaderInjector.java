/*
 * Declares the component-side call that Hilt_PelmeTroHeaderFragment uses to fill the fragment's
 * fields.
 */
package com.raltatia.feature.owner.earnings.ui;

public interface PelmeTroHeaderInjector {

    void injectPelmeTroHeaderFragment(PelmeTroHeaderFragment pelmeTroHeaderFragment);
}

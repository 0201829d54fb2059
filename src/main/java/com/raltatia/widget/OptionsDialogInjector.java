/*
 * The generated component is cast to this to inject an OptionsDialogFragment.
 */
package com.raltatia.widget;

public interface OptionsDialogInjector {
	void injectOptionsDialog(OptionsDialogFragment optionsDialogFragment);
}

/*
 * Contract whose single method fills the injected fields of an UnlockConfirmationDialog.
 */
package com.raltatia.feature.inspection.checklist;

public interface ChecklistFragmentComponent {
	void injectChecklistFragment(UnlockConfirmationDialog injectedUnlockConfirmationDialog);
}

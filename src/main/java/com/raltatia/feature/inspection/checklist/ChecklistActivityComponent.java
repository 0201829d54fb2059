/*
 * Contract a component must meet to fill an InspectionChecklistActivity's injected fields.
 */
package com.raltatia.feature.inspection.checklist;

public interface ChecklistActivityComponent {
	void injectInspectionChecklistActivity(InspectionChecklistActivity injectedInspectionChecklistActivity);
}

/*
 * Pairs a has-inspections flag with the list of inspection receipt item models.
 */
package app.inspection4

import com.raltatia.feature.inspection.receipt.model.InspectionReceiptItemDataModel

data class InspectionViewDataModel(
    val hasInspections: Boolean,

    val inspectionReceiptItemDataModels: List<InspectionReceiptItemDataModel>,
)

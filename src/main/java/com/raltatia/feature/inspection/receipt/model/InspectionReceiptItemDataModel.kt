/*
 * Defines the receipt list items. Each item carries the layout resource of its row as viewType,
 * which a list adapter can use to tell rows apart. @Parcelize makes each subclass parcelable. The
 * items hold a title string, a clickable text with a link string and a ConcernType, or
 * InspectionViewData.
 */
package com.raltatia.feature.inspection.receipt.model

import android.os.Parcelable
import androidx.annotation.StringRes
import app.inspection4.ConcernType
import com.raltatia.android.R
import kotlinx.parcelize.Parcelize

sealed class InspectionReceiptItemDataModel(val viewType: Int) : Parcelable {

    @Parcelize
    data class Title(@StringRes val titleResId: Int) :
        InspectionReceiptItemDataModel(R.layout.item_receipt_inspection_section_title)

    @Parcelize
    data class ClickableTextOption(@StringRes val textResId: Int, @StringRes val linkStringId: Int, val optionType: ConcernType) :
        InspectionReceiptItemDataModel(R.layout.item_receipt_clickable_text)

    @Parcelize
    data class InspectionContextOption(val inspectionViewData: InspectionViewData) :
        InspectionReceiptItemDataModel(R.layout.item_receipt_inspection_option)
}

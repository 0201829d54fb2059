/*
 * Defines the kinds of row in an inspection review list. Each kind passes a layout resource id to
 * the sealed parent as viewType, so the layout id also serves as the row's type. All kinds are
 * Parcelable.
 */
package com.raltatia.feature.inspection.receipt.model

import android.os.Parcelable
import androidx.annotation.LayoutRes
import com.raltatia.android.R
import com.raltatia.api_getaround.model.InspectionComment
import com.raltatia.api_getaround.model.InspectionPhoto
import com.raltatia.api_getaround.model.InspectionReport
import kotlinx.parcelize.Parcelize

/**
 * viewType holds a layout resource id, so any two subclasses that share a layout would also share
 * a view type.
 */
sealed class InspectionReviewContentItemDataModel(@LayoutRes val viewType: Int) {

    @Parcelize
    data class InspectionReviewIssueDataModel(val inspectionReport: InspectionReport) :
        InspectionReviewContentItemDataModel(R.layout.item_interior_issue_layout),
        Parcelable

    @Parcelize
    data class CommentReviewerDataModel(val comment: InspectionComment, val firstComment: Boolean) :
        InspectionReviewContentItemDataModel(R.layout.item_inspection_damage_comment),
        Parcelable

    /**
     * Because photos defaults to an empty list, this row can be built with no photos.
     */
    @Parcelize
    data class PhotoViewerDataModel(val photos: List<InspectionPhoto> = emptyList()) :
        InspectionReviewContentItemDataModel(R.layout.item_photo_with_counts_gallery),
        Parcelable

    @Parcelize
    object NoReportedIssues :
        InspectionReviewContentItemDataModel(R.layout.items_no_issues_reported),
        Parcelable
}

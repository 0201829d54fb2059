/*
 * Models the inspection tabs as a sealed, parcelable set of three variants, each fixing its title
 * resource id and carrying the photos, and for Safety and Issues the comments, shown under it. The
 * companion converters turn raw photos and comments into display URLs and comment models, dropping
 * any that yield null, and isEmpty reuses them.
 */
package com.raltatia.feature.inspection.ui.model

import android.os.Parcelable

import com.raltatia.api_getaround.model.InspectionComment
import com.raltatia.api_getaround.model.InspectionPhoto
import com.raltatia.feature.inspection.InspectionTypeTitles

import kotlinx.parcelize.Parcelize

import app.model.CommentModel

import inspection.toCommentModel

sealed class InspectionTabModel(
    val titleId: Int,
    open val photos: List<InspectionPhoto> = emptyList(),
    open val comments: List<InspectionComment> = emptyList(),
) : Parcelable {

    /**
     * A tab counts as empty only when no photo has a non-null url and no comment converts to a
     * model, so a tab of url-less photos still reads as empty.
     */
    val isEmpty: Boolean get() = toPhotoUrls(photos).isEmpty() && toCommentModels(comments).isEmpty()

    /**
     * Overrides only photos, so comments keeps the base default of an empty list.
     */
    @Parcelize
    data class Walkaround(
        override val photos: List<InspectionPhoto>,
    ) : InspectionTabModel(
        titleId = InspectionTypeTitles.walkaroundTitle,
        photos = photos,
    )

    @Parcelize
    data class Safety(
        override val photos: List<InspectionPhoto>,
        override val comments: List<InspectionComment>,
    ) : InspectionTabModel(
        titleId = InspectionTypeTitles.safetyTitle,
        photos = photos,
        comments = comments,
    )

    @Parcelize
    data class Issues(
        override val photos: List<InspectionPhoto>,
        override val comments: List<InspectionComment>
    ) : InspectionTabModel(
        titleId = InspectionTypeTitles.issuesTitle,
        photos = photos,
        comments = comments,
    )

    companion object {
        // Conversions that return null are filtered out, so the result can be shorter than the
        // input.
        fun toCommentModels(comments: List<InspectionComment>): List<CommentModel> = comments.map {
            it.toCommentModel()
        }.filterNotNull().toList()

        fun toPhotoUrls(photos: List<InspectionPhoto>): List<String> = photos.map { photo ->
            photo.url
        }.filterNotNull().toList()
    }
}

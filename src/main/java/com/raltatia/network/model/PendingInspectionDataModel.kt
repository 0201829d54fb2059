/*
 * Room relation result that loads an inspection together with its photos and comments, both
 * matched by tripId, and can be passed between Android components.
 */
package com.raltatia.network.model

import android.os.Parcelable
import androidx.room.Embedded
import androidx.room.Relation
import com.raltatia.core.database.entity.inspection.GAInspectionCommentEntity
import com.raltatia.core.database.entity.inspection.GAInspectionEntity
import com.raltatia.core.database.entity.inspection.GAInspectionPhotoEntity
import kotlinx.parcelize.Parcelize

/**
 * The photo and comment lists default to empty and are var so Room can fill them.
 */
@Parcelize
class PendingInspectionDataModel(
    @Embedded val inspection: GAInspectionEntity,
    @Relation(
        parentColumn = "tripId",
        entityColumn = "tripId"
    )
    var photos: List<GAInspectionPhotoEntity> = listOf(),
    @Relation(
        parentColumn = "tripId",
        entityColumn = "tripId"
    )
    var comments: List<GAInspectionCommentEntity> = listOf()
): Parcelable

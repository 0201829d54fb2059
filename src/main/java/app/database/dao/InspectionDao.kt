/*
 * Declares the storage contract for inspections, their photos and comments, with no implementation
 * here. Several writes come in two forms: one returns a Single<Long> that must be subscribed to,
 * and the other returns a Long directly on the calling thread. Callers choose between them by
 * where they run.
 */
package app.database.dao

import com.raltatia.core.database.entity.inspection.GAInspectionCommentEntity
import com.raltatia.core.database.entity.inspection.GAInspectionEntity
import com.raltatia.core.database.entity.inspection.GAInspectionPhotoEntity
import inspection2.InspectionState
import io.reactivex.Single

interface InspectionDao {

    fun insertInspection(inspectionEntity: GAInspectionEntity): Single<Long>

    fun insertInspectionPhoto(tripInspectionPhotoEntity: GAInspectionPhotoEntity): Single<Long>

    fun insertPhotoReturnId(tripInspectionPhotoEntity: GAInspectionPhotoEntity): Long

    fun getAllPhotos(): Single<List<GAInspectionPhotoEntity>>

    fun getInspections(
        contextId: String,
        inspectionContext: String,
        typeId: Int
    ): Single<List<GAInspectionEntity>>

    fun insertInspectionReturnId(tripInspectionEntity: GAInspectionEntity): Long

    fun getPhotoByPath(localPath: String): Single<GAInspectionPhotoEntity>

    fun insertComment(tripInspectionCommentEntity: GAInspectionCommentEntity): Long

    fun countInspections(tripInspectionEntity: GAInspectionEntity): Single<Int>

    fun countInspectionsFor(tripInspectionEntity: GAInspectionEntity): Single<Int>

    fun getAllInspections(): Single<List<GAInspectionEntity>>

    /**
     * Declared non-null, unlike getInspectionById, so the implementation decides what happens when
     * the id is missing.
     */
    fun getPhotoById(id: Long): GAInspectionPhotoEntity

    /**
     * Selects one entity by seven criteria. source is the only nullable filter, and exterior and
     * interior are separate flags rather than a single choice.
     */
    fun getInspectionReport(
        contextId: String,
        inspectionContext: String,
        inspectionReportType: String,
        source: String?,
        exterior: Boolean,
        interior: Boolean,
        typeId: Int
    ): Single<GAInspectionEntity>

    fun updateStatus(inspectionId: String, status: Int)

    fun getInspectionById(tableId: Long): GAInspectionEntity?

    fun getPendingInspections(): Single<List<GAInspectionEntity>>

    fun getAllComments(): Single<List<GAInspectionCommentEntity>>

    /**
     * Returns an InspectionState rather than one of the entity types used elsewhere in this
     * interface.
     */
    fun getRecordById(id: Long): InspectionState

    fun insertCommentAsync(tripInspectionCommentEntity: GAInspectionCommentEntity): Single<Long>

}

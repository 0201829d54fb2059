package inspection2

import com.raltatia.core.database.entity.inspection.GAInspectionCommentEntity
import com.raltatia.core.database.entity.inspection.GAInspectionEntity
import com.raltatia.core.database.entity.inspection.GAInspectionPhotoEntity

/**
 * Contains the state of a single inspection process in inspection2
 */
class InspectionState {
    /**
     * Null until an inspection is set; photos and comments start empty, never null.
     */
    var inspection: GAInspectionEntity? = null
    var photos: List<GAInspectionPhotoEntity> = emptyList()
    var comments: List<GAInspectionCommentEntity> = emptyList()
}

/*
 * Builds the review content list for each inspection type and carries single photo and comment
 * values to the screen as events. updateContents assembles a list off the main thread from photos,
 * comments and an optional report. It then posts that list to the LiveData picked by matching the
 * inspection type's server string. Those five lists live in the SavedStateHandle, so they survive
 * recreation. addPhoto and addComment post Event-wrapped values that are not saved.
 */
package app.inspection.viewmodel

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import app.common.CoroutineDispatchers
import app.common.Event
import app.ext.postEvent
import com.raltatia.api_getaround.model.InspectionComment
import com.raltatia.api_getaround.model.InspectionPhoto
import com.raltatia.api_getaround.model.InspectionReport
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.receipt.model.InspectionReviewContentItemDataModel
import kotlinx.coroutines.launch

internal class InspectionReviewViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val contextProvider: CoroutineDispatchers
) : ViewModel() {
    private val walkaroundItemsData: MutableLiveData<List<InspectionReviewContentItemDataModel>> = savedStateHandle.getLiveData(WALKAROUND_ITEMS_KEY)
    val walkaroundItems: LiveData<List<InspectionReviewContentItemDataModel>>
        get() = walkaroundItemsData

    private val damageItemsData: MutableLiveData<List<InspectionReviewContentItemDataModel>> = savedStateHandle.getLiveData(DAMAGE_ITEMS_KEY)
    val damageItems: LiveData<List<InspectionReviewContentItemDataModel>>
        get() = damageItemsData

    private val interiorIssuesData: MutableLiveData<List<InspectionReviewContentItemDataModel>> = savedStateHandle.getLiveData(
        INTERIOR_ISSUES_ITEMS_KEY)
    val interiorIssues: LiveData<List<InspectionReviewContentItemDataModel>>
        get() = interiorIssuesData

    private val safetyItemsData: MutableLiveData<List<InspectionReviewContentItemDataModel>> = savedStateHandle.getLiveData(SAFETY_ITEMS_KEY)
    val safetyItems: LiveData<List<InspectionReviewContentItemDataModel>>
        get() = safetyItemsData

    private val keyItemsData: MutableLiveData<List<InspectionReviewContentItemDataModel>> = savedStateHandle.getLiveData(KEY_ITEMS_KEY)
    val keyItems: LiveData<List<InspectionReviewContentItemDataModel>>
        get() = keyItemsData

    /**
     * This value is not backed by saved state, so a posted photo is gone after process recreation.
     */
    private val photosData = MutableLiveData<Event<InspectionPhoto>>()
    val photos: LiveData<Event<InspectionPhoto>>
        get() = photosData

    private val commentsData = MutableLiveData<Event<InspectionComment>>()
    val comments: LiveData<Event<InspectionComment>>
        get() = commentsData

    fun updateContents(
        inspectionType: String,
        photos: List<InspectionPhoto>,
        comments: List<InspectionComment>,
        report: InspectionReport? = null
    ) {
        // Runs on the io dispatcher from contextProvider. viewModelScope cancels the work when the
        // view model is cleared, so a call made late may post nothing.
        viewModelScope.launch(contextProvider.io) {
            val contentList = ArrayList<InspectionReviewContentItemDataModel>()
            // Suppose there are no photos, no comments, and the report is null or has no interior
            // issues. The result is a single NoReportedIssues item, and any such report is
            // dropped. A report with issues always reaches the else branch.
            if (photos.isEmpty() && comments.isEmpty() && report?.interior_issues.isNullOrEmpty()) {
                contentList.add(InspectionReviewContentItemDataModel.NoReportedIssues)
            } else {
                // The photo viewer item always leads the list in this branch. It is added even
                // when photos is empty, as long as comments or report issues exist.
                contentList.add(
                    InspectionReviewContentItemDataModel.PhotoViewerDataModel(
                        photos
                    )
                )
                // Only the first comment is flagged; three comments give true, false, false.
                comments.forEachIndexed { index, comment ->
                    contentList.add(
                        InspectionReviewContentItemDataModel.CommentReviewerDataModel(comment, index == 0)
                    )
                }
                // Added last whenever a report was passed, even if its interior issues list is
                // empty.
                report?.let {
                    contentList.add(
                        InspectionReviewContentItemDataModel.InspectionReviewIssueDataModel(
                            it
                        )
                    )
                }
            }
            // This code runs off the main thread, so postValue is required. A type string that
            // matches none of the five server types builds the list but posts it nowhere.
            when (inspectionType) {
                InspectionType.WALKAROUND.serverType -> walkaroundItemsData.postValue(contentList)
                InspectionType.DAMAGE.serverType -> damageItemsData.postValue(contentList)
                InspectionType.INTERIOR_ISSUES.serverType -> interiorIssuesData.postValue(contentList)
                InspectionType.SAFETY.serverType -> safetyItemsData.postValue(contentList)
                InspectionType.KEY_RETURN.serverType -> keyItemsData.postValue(contentList)
            }
        }
    }

    fun addComment(inspectionComment: InspectionComment) {
        // Comments sent here go only to the comments stream and are not merged into any content
        // list.
        commentsData.postEvent(inspectionComment)
    }

    fun addPhoto(inspectionPhoto: InspectionPhoto) {
        photosData.postEvent(inspectionPhoto)
    }

    companion object {
        /**
         * The class-name prefix keeps these keys apart from other entries that share the same
         * SavedStateHandle.
         */
        private val CLASS_NAME = InspectionReviewViewModel::class.java.name
        private val WALKAROUND_ITEMS_KEY = "${CLASS_NAME}.EXTRA_WALKAROUND_ITEMS"
        private val DAMAGE_ITEMS_KEY = "${CLASS_NAME}.EXTRA_DAMAGE_ITEMS"
        private val INTERIOR_ISSUES_ITEMS_KEY = "${CLASS_NAME}.EXTRA_INTERIOR_ISSUES_ITEMS"
        private val SAFETY_ITEMS_KEY = "${CLASS_NAME}.EXTRA_SAFETY_ITEMS"
        private val KEY_ITEMS_KEY = "${CLASS_NAME}.EXTRA_KEY_ITEMS"
    }

    /**
     * Carries contextProvider through to the view model, because the framework only supplies the
     * handle.
     */
    class InspectionReviewViewModelFactory(private val contextProvider: CoroutineDispatchers,
                                           owner: SavedStateRegistryOwner,
                                           defaultArgs: Bundle? = null) :
        AbstractSavedStateViewModelFactory(owner, defaultArgs) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            // Unchecked, because an InspectionReviewViewModel is returned whatever modelClass is
            // requested.
            @Suppress("UNCHECKED_CAST")
            return InspectionReviewViewModel(handle, contextProvider) as T
        }
    }
}

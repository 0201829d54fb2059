package com.raltatia.feature.inspection.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltatia.api_getaround.model.InspectionComment
import com.raltatia.api_getaround.model.InspectionPhoto
import com.raltatia.feature.inspection.receipt.model.InspectionReviewContentItemDataModel
import kotlinx.coroutines.launch
import logging.AppLogger

class InspectionListViewModel : ViewModel() {
    /**
     * Function object, usable wherever a (Throwable) -> Unit is expected; logs at debug level.
     */
    object ThrowableLogger : (Throwable) -> Unit {
        override fun invoke(it: Throwable) {
            AppLogger.d(it)
        }
    }

    private val detailContent = MutableLiveData<List<InspectionReviewContentItemDataModel>>()

    fun updateDetailContent(photos: List<InspectionPhoto>?, comments: List<InspectionComment>?) {
        viewModelScope.launch {
            val items = mutableListOf<InspectionReviewContentItemDataModel>()
            // Null and empty lists count the same. When both are missing, the result is a single
            // NoReportedIssues row.
            if (photos.isNullOrEmpty() && comments.isNullOrEmpty()) {
                items.add(InspectionReviewContentItemDataModel.NoReportedIssues)
            } else {
                // An empty but non-null photo list still adds a viewer row. For example, photos =
                // [] and comments = [c1, c2] give [PhotoViewer([]), Comment(c1, isFirst = true),
                // Comment(c2, isFirst = false)].
                photos?.let {
                    items.add(InspectionReviewContentItemDataModel.PhotoViewerDataModel(photos = it))
                }
                comments?.let {
                    items.addAll(it.mapIndexed { i, comment ->
                        InspectionReviewContentItemDataModel.CommentReviewerDataModel(
                            comment = comment,
                            firstComment = i == 0,
                        )
                    })
                }
            }
            // If several lists are posted before the main thread runs, observers get only the
            // latest.
            detailContent.postValue(items)
        }
    }
}

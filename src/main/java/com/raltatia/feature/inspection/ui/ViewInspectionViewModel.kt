/*
 * Groups a flat list of inspections into three tab models and exposes them, with the inspection
 * context, as StateFlows for the screen. setTabs filters inspections by the type toInspectionType
 * reports and merges each group's photos and comments. It always emits walkaround, issues and
 * safety in that order, even when a group is empty. Both setters launch in viewModelScope, so new
 * values arrive asynchronously.
 */
package com.raltatia.feature.inspection.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltatia.api_getaround.model.Inspection
import com.raltatia.api_getaround.model.InspectionComment
import com.raltatia.api_getaround.model.InspectionPhoto
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.toInspectionType
import com.raltatia.feature.inspection.ui.model.InspectionTabModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

class ViewInspectionViewModel @Inject constructor() : ViewModel() {

    /**
     * Empty until setTabs emits.
     */
    private val mutableTabs = MutableStateFlow<List<InspectionTabModel>>(emptyList())
    val tabs: StateFlow<List<InspectionTabModel>> = mutableTabs.asStateFlow()

    /**
     * Null until setInspectionContext is called.
     */
    private val mutableInspectionContext = MutableStateFlow<InspectionContext?>(null)
    val inspectionContext: StateFlow<InspectionContext?> = mutableInspectionContext.asStateFlow()

    /**
     * Inspections of type DAMAGE feed the Issues tab with both photos and comments.
     */
    private fun buildIssues(inspections: List<Inspection>): InspectionTabModel.Issues {
        val damage = inspections.filter {
            it.toInspectionType() == InspectionType.DAMAGE
        }
        return InspectionTabModel.Issues(getPhotos(damage), getComments(damage))
    }

    private fun buildSafety(inspections: List<Inspection>): InspectionTabModel.Safety {
        val safety = inspections.filter {
            it.toInspectionType() == InspectionType.SAFETY
        }
        return InspectionTabModel.Safety(getPhotos(safety), getComments(safety))
    }

    /**
     * The Walkaround tab gets photos only; comments on walkaround inspections are not carried
     * over.
     */
    private fun buildWalkaround(inspections: List<Inspection>): InspectionTabModel.Walkaround {
        val walkaround = inspections.filter {
            it.toInspectionType() == InspectionType.WALKAROUND
        }
        return InspectionTabModel.Walkaround(getPhotos(walkaround))
    }

    /**
     * Null lists count as empty. For example, one inspection with comments [a, b] and one with
     * null give [a, b], keeping inspection order.
     */
    private fun getComments(inspections: List<Inspection>): List<InspectionComment> =
        inspections.map { it.comments.orEmpty() }.flatten()

    private fun getPhotos(inspections: List<Inspection>): List<InspectionPhoto> =
        inspections.map { it.photos.orEmpty() }.flatten()

    /**
     * Returns the launched Job. Because StateFlow skips equal values, re-setting the same context
     * does not notify collectors.
     */
    fun setInspectionContext(inspectionContext: InspectionContext) = viewModelScope.launch {
        mutableInspectionContext.emit(inspectionContext)
    }

    /**
     * Inspections whose type is not one of the three tab types appear in no tab.
     */
    fun setTabs(inspections: List<Inspection>) = viewModelScope.launch {
        mutableTabs.emit(
            listOf(
                buildWalkaround(inspections),
                buildIssues(inspections),
                buildSafety(inspections),
            )
        )
    }
}

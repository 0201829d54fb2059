/*
 * When the lifecycle owner starts, this observer launches a job on the default dispatcher. The job
 * sorts the photos and comments of the activity view model's inspections into buckets by type and
 * pushes each bucket to the review view model. Legacy walkaround and interior-photo inspections go
 * into the walkaround bucket. Interior-issue inspections go into the damage bucket and also supply
 * an interior report. The other lifecycle callbacks only call super.
 */
package com.raltatia.feature.inspection.receipt.interactor

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.raltatia.api_getaround.model.InspectionComment
import com.raltatia.api_getaround.model.InspectionPhoto
import com.raltatia.api_getaround.model.InspectionReport
import com.raltatia.api_getaround.model.InspectionServerType
import com.raltatia.feature.inspection.InspectionType
import app.common.CoroutineDispatchers
import app.inspection.viewmodel.InspectionContextViewModel
import app.inspection.viewmodel.InspectionReviewViewModel
import kotlinx.coroutines.launch

internal class InspectionActivityInteractor(
    private val activityViewModel: InspectionContextViewModel,
    private val fragmentViewModel: InspectionReviewViewModel,
    private val contextProvider: CoroutineDispatchers,
) : DefaultLifecycleObserver {

    /**
     * Groups the photos and comments of the activity view model's inspections by
     * inspection type and pushes them to the fragment view model.
     */
    fun dispatchInspections() {
        val walkaroundImgs = mutableListOf<InspectionPhoto>()
        val walkaroundComms = mutableListOf<InspectionComment>()
        val damageImgs = mutableListOf<InspectionPhoto>()
        val damageComms = mutableListOf<InspectionComment>()
        val safetyImgs = mutableListOf<InspectionPhoto>()
        val safetyComms = mutableListOf<InspectionComment>()
        val keyImgs = mutableListOf<InspectionPhoto>()
        val keyComms = mutableListOf<InspectionComment>()
        // Holds the report of the last interior-issues inspection in iteration order. A later one
        // overwrites an earlier one.
        var interiorReport: InspectionReport? = null
        // If the inspections value is null nothing is grouped, but every updateContents call below
        // still runs, with empty lists and a null report.
        activityViewModel.inspections.value?.forEach { inspection ->
            when (inspection.report?.type) {
                InspectionType.WALKAROUND.serverType -> {
                    inspection.photos?.let { walkaroundImgs.addAll(it) }
                    inspection.comments?.let { walkaroundComms.addAll(it) }
                }
                // Shares the walkaround buckets, so legacy and current walkaround items end up in
                // one list in iteration order.
                InspectionServerType.LEGACY_WALKAROUND.serverValue -> {
                    inspection.photos?.let { walkaroundImgs.addAll(it) }
                    inspection.comments?.let { walkaroundComms.addAll(it) }
                }
                InspectionType.SAFETY.serverType -> {
                    inspection.photos?.let { safetyImgs.addAll(it) }
                    inspection.comments?.let { safetyComms.addAll(it) }
                }
                InspectionType.DAMAGE.serverType -> {
                    inspection.photos?.let { damageImgs.addAll(it) }
                    inspection.comments?.let { damageComms.addAll(it) }
                }
                // Interior photos have no bucket of their own and are merged into the walkaround
                // lists.
                InspectionType.INTERIOR_PHOTO.serverType -> {
                    inspection.photos?.let { walkaroundImgs.addAll(it) }
                    inspection.comments?.let { walkaroundComms.addAll(it) }
                }
                // Interior-issue photos and comments join the damage lists. This is the only
                // branch that sets interiorReport.
                InspectionType.INTERIOR_ISSUES.serverType -> {
                    inspection.photos?.let {
                        damageImgs.addAll(it)
                    }
                    inspection.report?.let {
                        interiorReport = it
                    }
                    inspection.comments?.let { damageComms.addAll(it) }
                }
                InspectionType.KEY_RETURN.serverType -> {
                    inspection.photos?.let { keyImgs.addAll(it) }
                    inspection.comments?.let { keyComms.addAll(it) }
                }
            }
        }
        fragmentViewModel.updateContents(InspectionType.WALKAROUND.serverType, walkaroundImgs, walkaroundComms)
        // DAMAGE and INTERIOR_ISSUES are given the same damageImgs and damageComms lists. Each
        // therefore receives both damage and interior-issue items: for example, 2 damage photos
        // plus 1 interior-issue photo gives 3 photos to both.
        fragmentViewModel.updateContents(InspectionType.DAMAGE.serverType, damageImgs, damageComms)
        // This is the only call that passes a report, so it is null unless an interior-issues
        // inspection had one.
        fragmentViewModel.updateContents(InspectionType.INTERIOR_ISSUES.serverType, damageImgs, damageComms, interiorReport)
        fragmentViewModel.updateContents(InspectionType.SAFETY.serverType, safetyImgs, safetyComms)
        fragmentViewModel.updateContents(InspectionType.KEY_RETURN.serverType, keyImgs, keyComms)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        // The job runs in the owner's lifecycleScope, so it is cancelled when the owner is
        // destroyed. It runs again on every onStart, which regroups from the current inspections
        // value.
        owner.lifecycleScope.launch(contextProvider.defaultDispatcher) {
            dispatchInspections()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }
}

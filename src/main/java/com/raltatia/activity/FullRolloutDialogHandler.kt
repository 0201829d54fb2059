package com.raltatia.activity

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import java.lang.ref.WeakReference
import app.featureflags.FeatureFlag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Listens for rollout phase changes and shows a full-screen redirection
 * dialog when a targeted rollout phase is reached.
 *
 * ## Usage
 *
 * ```kotlin
 * // Show only on phase 3
 * rolloutDialogHandler.listenForFullAppBlock(lifecycleScope, setOf(3))
 *
 * // Show on phases 3, 5, and 7
 * rolloutDialogHandler.listenForFullAppBlock(lifecycleScope, setOf(3, 5, 7))
 *
 * // Show on phases 1 through 4
 * rolloutDialogHandler.listenForFullAppBlock(lifecycleScope, (1..4).toSet())
 * ```
 */
class FullRolloutDialogHandler(
    private val fragmentManager: FragmentManager,
) {
    /**
     * Shared by every handler instance, so the visibility check in showDialog works across
     * screens, not just per handler.
     */
    companion object {
        private const val DIALOG_TAG = "full_rollout_redirect_dialog"
        private var currentDialog: FullScreenRedirectionFragment? = null
        private var pendingManager: WeakReference<FragmentManager>? = null
    }

    /**
     * Starts watching the phase flow and shows the dialog whenever
     * the current phase is in [targetPhases].
     */
    fun listenForFullAppBlock(scope: CoroutineScope, targetPhases: Set<Int>): Unit = scope.launch {
        // Runs until the scope is cancelled. The returned Job is dropped, so cancelling the scope
        // is the only way to stop it.
        RolloutPhaseFlags.phaseFlow.collect { phase -> dispatchPhase(phase, targetPhases) }
    }.let { Unit }

    /**
     * Convenience overload that accepts an [IntRange] for phase targeting.
     *
     * @param scope the [CoroutineScope] to collect the flow in.
     * @param targetPhases range of phases on which the dialog should appear (e.g. `1..4`).
     */
    fun listenForFullAppBlock(scope: CoroutineScope, targetPhases: IntRange): Unit = listenForFullAppBlock(scope, targetPhases.toSet())

    private fun dispatchPhase(phase: Int, phases: Set<Int>) {
        if (phase in phases) {
            showDialog(phase)
        }
    }

    fun showDialog(phase: Int) {
        // The flow may emit a target phase repeatedly. Skipping while a dialog is showing avoids
        // stacking copies.
        val isDialogVisible = currentDialog?.dialog?.isShowing == true ||
            fragmentManager.findFragmentByTag(DIALOG_TAG) != null ||
            (pendingManager?.get() === fragmentManager &&
                currentDialog?.lifecycle?.currentState == Lifecycle.State.INITIALIZED)
        if (isDialogVisible) return

        // Falls back to "" when the flag has no value.
        val date = RolloutPhaseFlags.client.stringVariation(FeatureFlag.GLOBAL_MIGRATION_START_DATE.flagName, "")

        currentDialog = FullScreenRedirectionFragment.create(
            phase = phase,
            fullRolloutStartDate = formatDate(date),
        )

        pendingManager = WeakReference(fragmentManager)
        currentDialog?.show(fragmentManager, DIALOG_TAG)
    }
}

package com.raltatia.activity

import com.launchdarkly.sdk.android.LDClient
import app.featureflags.FeatureFlag
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the integration rollout phase read from LaunchDarkly and refreshes it when the flag changes.
 */
object RolloutPhaseFlags {
    val client: LDClient = LDClient.get()

    /** Key of the LaunchDarkly flag that specifies the integration rollout phase. */
    private val flagName = FeatureFlag.INTEGRATION_FULL_ROLLOUT_PHASE.flagName
    /**
     * Starts at -1, the same fallback readPhase returns when no variation is available.
     */
    val phaseFlow = MutableStateFlow(-1)

    init {
        phaseFlow.value = readPhase()
        // The initial read comes first. Each later flag change overwrites the value with a fresh
        // read.
        client.registerFeatureFlagListener(flagName) { phaseFlow.value = readPhase() }
    }

    private fun readPhase(): Int {
        return client.intVariation(flagName, -1)
    }
}

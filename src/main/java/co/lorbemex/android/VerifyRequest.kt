package co.lorbemex.android

import com.google.gson.annotations.SerializedName

/**
 * Body of "{commType}/{commId}/verification": the end user's biometric verification result, for the
 * smart action that asked for it.
 */
class VerifyRequest(
    @field:SerializedName("verified") @JvmField val verified: Boolean,
    @field:SerializedName("smart_action_id") @JvmField val smartActionId: Int?
)

package co.lorbemex.android

/**
 * JSON body with a single field, serialized under the key "status".
 */
class StatusBody(
    @field:JsonName("status") @JvmField var status: String
)

package com.raltatia.ble.models

import com.google.gson.annotations.SerializedName

/**
 * This defines the commands we need to send to BLE device
 */
enum class CarCommand {
    /**
     * Each constant is tagged with a lowercase SerializedName string, so renaming a constant does not change
     * its tag.
     */
    @SerializedName("lock") LOCK,
    @SerializedName("unlock") UNLOCK,
    @SerializedName("starter_enable") STARTER_ENABLE,
    @SerializedName("starter_disable") STARTER_DISABLE,
    @SerializedName("ping") PING
}

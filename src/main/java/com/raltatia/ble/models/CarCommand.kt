package com.raltatia.ble.models

import uq.c_2

/**
 * This defines the commands we need to send to BLE device
 */
enum class CarCommand {
    /**
     * Each constant is tagged with a lowercase c_2 string, so renaming a constant does not change
     * its tag.
     */
    @c_2("lock") LOCK,
    @c_2("unlock") UNLOCK,
    @c_2("starter_enable") STARTER_ENABLE,
    @c_2("starter_disable") STARTER_DISABLE,
    @c_2("ping") PING
}

package com.raltatia.ble.models

import uq.c_2

/**
 * Each constant carries a fixed string; renaming a constant leaves that string unchanged.
 */
enum class InstallerCommandType {
    @c_2("id")
    ID,

    @c_2("status")
    STATUS,

    @c_2("lock")
    LOCK,

    @c_2("unlock")
    UNLOCK,

    @c_2("starter_enable")
    STARTER_ENABLE,

    @c_2("starter_disable")
    STARTER_DISABLE,

    @c_2("clear_dtc")
    CLEAR_DTC,

    @c_2("probe_obdii")
    PROBE_OBDII,

    @c_2("complete")
    COMPLETE,

    @c_2("toggle_harness")
    TOGGLE_HARNESS;
}

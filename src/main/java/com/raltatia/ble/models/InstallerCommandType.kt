/*
 * Names the installer command kinds; Gson reads and writes each constant as the string in its
 * SerializedName annotation.
 */
package com.raltatia.ble.models

import com.google.gson.annotations.SerializedName

enum class InstallerCommandType {
    /**
     * Changing an annotation string changes the JSON value, while renaming only the constant does
     * not.
     */
    @SerializedName("id")
    ID,

    @SerializedName("status")
    STATUS,

    @SerializedName("lock")
    LOCK,

    @SerializedName("unlock")
    UNLOCK,

    @SerializedName("starter_enable")
    STARTER_ENABLE,

    @SerializedName("starter_disable")
    STARTER_DISABLE,

    @SerializedName("clear_dtc")
    CLEAR_DTC,

    @SerializedName("probe_obdii")
    PROBE_OBDII,

    @SerializedName("complete")
    COMPLETE,

    @SerializedName("toggle_harness")
    TOGGLE_HARNESS;
}

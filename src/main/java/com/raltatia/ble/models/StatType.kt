/*
 * Lists the stats a request can name; Gson writes FUEL as "fuel".
 */
package com.raltatia.ble.models

import com.google.gson.annotations.SerializedName

enum class StatType {

    @SerializedName("fuel")
    FUEL
}

package com.raltatia.ble.models

import uq.c_2

/**
 * FUEL is the only constant; StatsRequest.stats holds values of this type.
 */
enum class StatType {

    @c_2("fuel")
    FUEL
}

/*
 * Names seven fuel kinds as plain enum constants, carrying no data.
 */
package com.raltatia.api_getaround.model

enum class FuelTypeEnum {
    PREMIUM,
    ELECTRIC,
    PROPANE,
    DIESEL,
    NATURAL_GAS,
    REGULAR,
    HYDROGEN
}

/*
 * Names four kinds of transmission as fixed enum constants.
 */
package com.raltatia.api_getaround.model

enum class TransmissionEnum {
    AUTOMATIC,
    AUTOMATED_MANUAL,
    MANUAL,
    DIRECT_DRIVE
}

package com.raltatia.api_getaround.model

enum class ProtectionPlanType(
    val getaroundValue: String,
    val mobileValue: String
) {
    STANDARD("STANDARD", "STANDARD"),
    PLUS("PLUS", "PREMIUM"),

    // Do note the mobile <--> getaround value name mapping!
    PREMIUM("PREMIUM", "MAXIMUM")
}

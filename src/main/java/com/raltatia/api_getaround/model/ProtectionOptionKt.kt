/*
 * Compares an option's type with the plan's getaroundValue, never its mobileValue.
 */
package com.raltatia.api_getaround.model

fun ProtectionOption.isOfType(protectionPlanType: ProtectionPlanType): Boolean =
    this.type == protectionPlanType.getaroundValue

/*
 * Pairs an interior issue type with whether it is selected; both fields are mutable.
 */
package com.raltatia.feature.inspection.damage.model

data class InteriorIssueEntry(
    var interiorIssueType: InteriorIssueType,
    var isSelected: Boolean
)

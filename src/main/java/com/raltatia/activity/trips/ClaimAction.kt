/*
 * Marks a claim action; Claims carries the url it refers to.
 */
package com.raltatia.activity.trips

sealed class ClaimAction {

    data class Claims(val url: String) : ClaimAction()
}

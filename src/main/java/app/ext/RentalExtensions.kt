/*
 * Maps the rental's strain to its display name, or null without one.
 */
package app.ext

import app.common.StrainParser
import com.raltatia.api_old.getaround3.model.data.SmallRental

fun SmallRental.use(): String? {
    return strain?.let { StrainParser.displayName(it) }
}

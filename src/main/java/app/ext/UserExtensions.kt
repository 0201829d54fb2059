/*
 * Null-safe flags: true only when the user exists and the field is 1.
 */
package app.ext

import com.raltatia.api_old.getaround3.model.data.SmallUser

fun SmallUser?.isActiveOwner() = this?.is_active_owner == 1

fun SmallUser?.isCarOwner() = this?.car_owner == 1

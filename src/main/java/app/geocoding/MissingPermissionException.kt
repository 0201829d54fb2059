/*
 * Throwable whose message names the permission string passed in.
 */
package app.geocoding

class MissingPermissionException(permission: String) : Throwable("Missing Permission: $permission")

package app.rental.model

import com.facebook.login.LoginResult

/**
 * Posted when a Facebook login lacks a permission the app asks for; receivers list the missing
 * ones with FacebookLoginHelper.getPermissionDescriptions.
 */
class FacebookLoginPermissionsDeniedEvent(val deniedPermissions: LoginResult)

/*
 * Pairs each trip-menu action with a title string resource and an icon drawable resource. Several
 * entries share an icon, and CALL_GETAROUND and CONTACT_GETAROUND share the same title, so titleId
 * alone cannot tell them apart.
 */
package app.taltanix

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import resources.MenuIcons
import resources.MenuStrings

enum class MenuItemType(
    @StringRes val titleId: Int,
    @DrawableRes val iconId: Int,
) {
    CALL_OWNER(MenuStrings.callHost, MenuIcons.phone),
    MESSAGE_OWNER(MenuStrings.messageHost, MenuIcons.message),
    CALL_RENTER(MenuStrings.callGuest, MenuIcons.phone),
    MESSAGE_RENTER(MenuStrings.messageGuest, MenuIcons.message),
    HELP_CENTER(MenuStrings.helpCenter, MenuIcons.helpCenter),
    SUBMIT_SUPPORT_TICKET(MenuStrings.submitTicket, MenuIcons.support),
    CALL_GETAROUND(MenuStrings.contactSupport, MenuIcons.phone),
    CONTACT_GETAROUND(MenuStrings.contactSupport, MenuIcons.support),
    HOST_NOTE(MenuStrings.hostNote, MenuIcons.hostNote),
}

/*
 * Plain properties holding string resource ids. The call and message titles come as a host pair
 * and a guest pair, next to shared help, ticket, support and note titles.
 */
package resources

import com.raltatia.android.R

/** The trip menu's row titles (app.taltanix.MenuItemType). */
object MenuStrings {
    val callHost = R.string.trip_submenu_call_host_text
    val messageHost = R.string.trip_submenu_message_host_text
    val callGuest = R.string.trip_submenu_call_guest_text
    val messageGuest = R.string.trip_submenu_message_guest_text
    val helpCenter = R.string.trip_submenu_help_center_text
    val submitTicket = R.string.trip_submenu_submit_ticket_text
    val contactSupport = R.string.trip_submenu_contact_getaround_text
    val hostNote = R.string.trip_submenu_host_note_text
}

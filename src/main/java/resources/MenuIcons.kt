/*
 * Plain properties holding drawable resource ids, so each read gives the same id from the
 * generated R class.
 */
package resources

import com.raltatia.android.R

/** The trip menu's row icons (app.taltanix.MenuItemType). */
object MenuIcons {
    val phone = R.drawable.ic_submenu_phone
    val message = R.drawable.ic_submenu_message
    val helpCenter = R.drawable.ic_submenu_faq
    val support = R.drawable.ic_submenu_customer_support
    val hostNote = R.drawable.ic_submenu_host_note
}

package co.lorbemex.android

/**
 * What a support session starts with: the menu to open, the IVR number, the ticket, the unsigned
 * custom data and whether to skip the splash screen or run in IVR mode.
 */
class UjetStartOptions(
    val menuKey: String? = null,
    val ivrPhoneNumber: String? = null,
    val ticketId: String? = null,
    private val unsignedCustomData: UjetCustomData? = null,
    val isSkipSplash: Boolean = false,
    val isIvrMode: Boolean = false
) {
    fun getUnsignedCustomData(): UjetCustomData? = unsignedCustomData
}

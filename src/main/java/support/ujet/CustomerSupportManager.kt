package support.ujet

/** Opens customer support for the user, with what is known about their trip or rental. */
interface CustomerSupportManager {
    fun openSupport(supportInfo: SupportInfo)
}

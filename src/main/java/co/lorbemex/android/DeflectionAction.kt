package co.lorbemex.android

/**
 * Performs a deflection action with the given deflection item.
 *
 * @property owner The owner of this object.
 * @property deflection The deflection item.
 */
internal class DeflectionAction(
    private val owner: MenuCallHandler,
    private val deflection: CallChannelItem
) : Function0<Unit> {

    /**
     * Reads the menu id from the owner's configuration when invoked, not when constructed.
     */
    override fun invoke() {
        owner.delegate.startPstnCall(
            owner.configuration.defaultPhoneNumber,
            deflection.deflectionReason
        )
    }
}

/*
 * Lists support contact channels; only Phone carries data, its number string.
 */
package app.carkey2

sealed class SupportContact {
    /**support contact */
    data class Phone(val number: String) : SupportContact()
    object Chat2 : SupportContact()
    object Email : SupportContact()
    object Web : SupportContact()
}

package app.rental.model

/**
 * The text of the code dialog was checked: success closes the dialog, otherwise the field gets the focus back.
 */
class EditTextConsumedEvent(val text: String?, val success: Boolean)

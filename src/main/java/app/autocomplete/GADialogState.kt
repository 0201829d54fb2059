/*
 * Pairs a dialog template with its confirm, dismiss and cancel callbacks and its title and message
 * arguments; the constructor is private, so callers build instances through create.
 */
package app.autocomplete

data class GADialogState private constructor(
    val dialogTemplate: GADialogTemplate,
    var onConfirm: () -> Unit,
    var onDismiss: () -> Unit,
    val onCancel: () -> Unit,
    val titleParams: Array<String>,
    val messageParams: Array<String>,
) {
    /**
     * An icon id of 0 means no icon.
     */
    val hasIcon = dialogTemplate.icon != 0

    fun invokeConfirm() = onConfirm()
    fun invokeDismiss() = onDismiss()
    fun invokeCancel() = onCancel()

    companion object {
        // Dismiss and cancel default to the confirm callback, so one lambda covers every way the
        // dialog closes.
        fun create(
            dialogTemplate: GADialogTemplate,
            onConfirm: () -> Unit = {},
            onDismiss: () -> Unit = onConfirm,
            onCancel: () -> Unit = onConfirm,
            titleParams: Array<String> = emptyArray(),
            messageParams: Array<String> = emptyArray()
        ): GADialogState =
            GADialogState(dialogTemplate, onConfirm, onDismiss, onCancel, titleParams, messageParams)
    }
}

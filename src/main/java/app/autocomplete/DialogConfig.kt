/*
 * Sealed set of dialog shapes, each exposing its buttons as pairs of a text id and a click
 * handler, built once from the callbacks it was given.
 */
package app.autocomplete

import app.carcard.IconResources

sealed class DialogConfig {

    abstract val buttons: List<Button>

    data class Button(
        val textId: Int,
        val onClick: () -> Unit
    )

    data class Ok(val onOk: () -> Unit) : DialogConfig() {
        override val buttons: List<Button> = listOf(
            Button(IconResources.ok, onOk)
        )
    }

    data class CancelAccept(
        val onCancel: () -> Unit,
        val onAccept: () -> Unit
    ) : DialogConfig() {

        /**
         * Cancel comes before accept in the list.
         */
        override val buttons: List<Button> = listOf(
            Button(IconResources.cancel, onCancel),
            Button(IconResources.accept, onAccept)
        )
    }
}

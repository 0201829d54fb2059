/*
 * Describes a dialog by resource ids, where 0 means unset, plus optional literal strings, and
 * offers shared presets that differ in which title, message, icon and button resources they fill
 * in. GADialogState reads icon to set hasIcon, so presets without an icon produce dialogs without
 * one.
 */
package app.autocomplete

import app.carcard.DrawableIds
import app.carcard.IconResources

/**
 * Generates a data class titled [GADialogTemplate] that sets the default parameters
 * necessary to build dialogs along with some possible preset paramaters
 */
data class GADialogTemplate(
    val title: Int = 0,
    val message: Int = 0,
    val icon: Int = 0,
    val stringTitle: String? = null,
    val stringMessage: String? = null,
    val confirmButtonText: Int = IconResources.defaultConfirmButtonText,
    val stringConfirmButton: String? = null,
    val cancelButtonText: Int? = null
) {
    /**
     * Each preset is a single instance held by the companion; every field is a val, so sharing it
     * across dialogs cannot let one dialog alter another's template.
     */
    companion object {
        val defaultDialogTemplate = GADialogTemplate(
            title = IconResources.defaultDialogTitle,
            icon = DrawableIds.defaultDialogIcon
        )

        val simpleDialogTemplate = GADialogTemplate(
            title = IconResources.simpleDialogTitle,
            message = IconResources.simpleDialogMessage,
            icon = DrawableIds.simpleDialogIcon
        )

        /**
         * The confirm and cancellable presets reuse the simple dialog's icon with their own title
         * and message.
         */
        val confirmDialogTemplate = GADialogTemplate(
            title = IconResources.confirmDialogTitle,
            message = IconResources.confirmDialogMessage,
            icon = DrawableIds.simpleDialogIcon
        )

        val cancellableDialogTemplate = GADialogTemplate(
            title = IconResources.cancellableDialogTitle,
            message = IconResources.cancellableDialogMessage,
            icon = DrawableIds.simpleDialogIcon
        )

        /**
         * The error, info and warning presets set no icon, so icon stays 0 and hasIcon is false
         * for dialogs built from them.
         */
        val errorDialogTemplate = GADialogTemplate(
            title = IconResources.errorDialogTitle,
            message = IconResources.errorDialogMessage
        )

        val infoDialogTemplate = GADialogTemplate(
            title = IconResources.infoDialogTitle,
            message = IconResources.infoDialogMessage
        )

        val warningDialogTemplate = GADialogTemplate(
            title = IconResources.warningDialogTitle,
            message = IconResources.warningDialogMessage
        )

        /**
         * This preset and successDialogTemplate are the only presets that replace the default
         * confirm button text.
         */
        val confirmWithTextDialogTemplate = GADialogTemplate(
            title = IconResources.confirmWithTextDialogTitle,
            message = IconResources.confirmWithTextDialogMessage,
            icon = DrawableIds.defaultDialogIcon,
            confirmButtonText = IconResources.confirmWithTextDialogConfirmButton
        )

        val deleteDialogTemplate = GADialogTemplate(
            title = IconResources.deleteDialogTitle,
            message = IconResources.deleteDialogMessage,
            icon = DrawableIds.deleteDialogIcon,
        )

        /**
         * The only preset that sets cancelButtonText, which is null in every other preset; it sets
         * no icon.
         */
        val successDialogTemplate = GADialogTemplate(
            title = IconResources.successDialogTitle,
            message = IconResources.successDialogMessage,
            confirmButtonText = IconResources.successDialogConfirmButton,
            cancelButtonText = IconResources.successDialogCancelButton
        )
        /**
         * Shares the success title and message but keeps the default confirm text and a null
         * cancel button, and also has no icon.
         */
        val successDialogTemplateNoIcon = GADialogTemplate(
            title = IconResources.successDialogTitle,
            message = IconResources.successDialogMessage
        )
    }
}

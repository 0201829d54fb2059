/*
 * Builds display text for a protection option by resolving its string keys through
 * RemoteStringResources. The factory copies plain values such as currency, total, type and
 * roadside assistance as they are. It turns each label key into text and maps is_preferred to
 * showIcon. Every field has a default, so an empty model can also be made.
 */
package app.protection

import com.raltatia.api_getaround.model.ProtectionOption
import strings.sync.RemoteStringResources

data class ProtectionOptionUIModel(
    val currency: String? = null,
    val labelText: String? = null,
    val subtextLabelText: String? = null,
    val total: String? = null,
    val type: String? = null,
    val shortLabelText: String? = null,
    val detailLabelText: String? = null,
    val bannerLabelText: String? = null,
    val includesRoadsideAssistance: Boolean? = null,
    val showIcon: Boolean = false,
    val useV2: Boolean = false,
) {
    companion object ProtectionOptionUiModelFactory {
        /**
         * A nullable key is resolved only when it is present, and a missing key leaves that field
         * null without calling the string lookup.
         */
        fun create(
            option: ProtectionOption,
            appStringsResourceManager: RemoteStringResources,
            useV2: Boolean,
        ): ProtectionOptionUIModel {
            return ProtectionOptionUIModel(
                currency = option.currency,
                labelText = option.label?.let {
                    // The label and detail label fill their placeholders from the option's
                    // interpolation dictionary, while the subtext, short and banner labels are
                    // plain key lookups.
                    appStringsResourceManager.getInterpolatedString(
                        it,
                        option.interpolation_dictionary
                    )
                },
                subtextLabelText = option.subtextLabel?.let {
                    appStringsResourceManager.getStringResourceByKey(
                        it
                    )
                },
                total = option.total,
                type = option.type,
                shortLabelText = option.shortLabel?.let {
                    appStringsResourceManager.getStringResourceByKey(
                        it
                    )
                },
                detailLabelText = option.detail_label?.let {
                    appStringsResourceManager.getInterpolatedString(it, option.interpolation_dictionary)
                },
                bannerLabelText = option.banner_label?.let {
                    appStringsResourceManager.getStringResourceByKey(
                        it
                    )
                },
                includesRoadsideAssistance = option.includesRoadsideAssistance,
                showIcon = option.is_preferred ?: false,
                useV2
            )
        }
    }
}

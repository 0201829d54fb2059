/*
 * Display model for one protection plan option, built from an API ProtectionOption by copying its
 * raw values and turning its label keys into text. The raw type string is kept so that it can be
 * matched against a ProtectionPlanType later.
 */
package app.checkout.model

import androidx.compose.runtime.Stable
import com.raltatia.api_getaround.model.ProtectionOption
import com.raltatia.api_getaround.model.ProtectionPlanType
import strings.sync.RemoteStringResources

@Stable
data class ProtectionPlanModel(
    val currency: String?,
    val labelText: String?,
    val subtextLabelText: String?,
    val total: String?,
    val type: String?,
    val shortLabelText: String?,
    val includesRoadsideAssistance: Boolean?,
) {
    companion object {
        /**
         * The label, subtext label and short label are lookup keys, not text. A null key is passed
         * to getStringResourceByKey as an empty key rather than skipped. Currency, total, type and
         * the roadside flag are copied unchanged.
         */
        fun fromOption(
            protectionOption: ProtectionOption,
            appStringsResourceManager: RemoteStringResources
        ): ProtectionPlanModel {
            return ProtectionPlanModel(
                currency = protectionOption.currency,
                labelText = appStringsResourceManager.getStringResourceByKey(protectionOption.label ?: ""),
                subtextLabelText = appStringsResourceManager.getStringResourceByKey(protectionOption.subtextLabel ?: ""),
                shortLabelText = appStringsResourceManager.getStringResourceByKey(protectionOption.shortLabel ?: ""),
                total = protectionOption.total,
                type = protectionOption.type,
                includesRoadsideAssistance = protectionOption.includesRoadsideAssistance,
            )
        }
    }

    /**
     * Uses plain == on the raw type, so any difference in case or spelling gives false.
     */
    internal fun matchesPlanType(protectionPlanType: ProtectionPlanType): Boolean {
        return type == protectionPlanType.getaroundValue
    }
}

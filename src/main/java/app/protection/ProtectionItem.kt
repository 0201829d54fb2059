/*
 * Rows of a protection list: a car header, an empty or loading placeholder, and selectable options
 * paired with their display model.
 */
package app.protection

import com.raltatia.api_old.getaround3.model.data.SmallCar

sealed class ProtectionItem {
    data class CarHeader(val smallCar: SmallCar) : ProtectionItem()
    object ProtectionEmpty : ProtectionItem()
    object ProtectionLoading: ProtectionItem()
    /**
     * The checked state is declared on the base type, so code can read it from any option row
     * without knowing that row's other fields.
     */
    sealed class ProtectionOptionBase(open val isChecked: Boolean) : ProtectionItem() {
        /**
         * Pairs the raw protection option with its display model, and showInsurance and isChecked
         * are passed in by the caller.
         */
        data class ProtectionOption(
            val option: com.raltatia.api_getaround.model.ProtectionOption,
            val uiModel: ProtectionOptionUIModel,
            val showInsurance: Boolean,
            override val isChecked: Boolean
        ) : ProtectionOptionBase(isChecked)
    }
}

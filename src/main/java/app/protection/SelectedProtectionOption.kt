/*
 * Wraps the current option choice, where null means no option is chosen.
 */
package app.protection

import com.raltatia.api_getaround.model.ProtectionOption

data class SelectedProtectionOption(val option: ProtectionOption?)

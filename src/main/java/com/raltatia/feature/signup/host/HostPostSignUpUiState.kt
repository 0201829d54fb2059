/*
 * Screen states: idle, showing a permission dialog of a given type, or finished.
 */
package com.raltatia.feature.signup.host

import permissions.PermissionUiType

sealed class HostPostSignUpUiState {
    object Idle : HostPostSignUpUiState()
    data class Permission(val uiType: PermissionUiType) : HostPostSignUpUiState()
    object Finished : HostPostSignUpUiState()
}

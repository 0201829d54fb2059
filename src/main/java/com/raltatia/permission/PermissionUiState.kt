/*
 * Screen state: Idle, or a prompt showing one PermissionUiType.
 */
package com.raltatia.permission

import permissions.PermissionUiType

internal sealed class PermissionUiState {
    object Idle : PermissionUiState()
    data class Permission(val uiType: PermissionUiType) : PermissionUiState()
}

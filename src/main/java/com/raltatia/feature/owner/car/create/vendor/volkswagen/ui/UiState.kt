/*
 * Screen state: Idle until a URL arrives, then AuthWebView holding it.
 */
package com.raltatia.feature.owner.car.create.vendor.volkswagen.ui

internal sealed class UiState {
    object Idle : UiState()

    data class AuthWebView(val url: String) : UiState()
}

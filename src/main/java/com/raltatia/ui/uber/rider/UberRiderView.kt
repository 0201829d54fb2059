/*
 * Screen states and actions the Uber rider presenter can request; UberRiderFragment implements all
 * of them.
 */
package com.raltatia.ui.uber.rider

import com.raltatia.core.network.error.SwaggerError

interface UberRiderView {
    fun showLoginPrompt()

    fun openUberApp()

    fun showError(error: Throwable)

    fun showLoading()

    fun showSwaggerError(error: SwaggerError?)

    fun showLinkAccounts()

    fun showNoSuchUser()
}

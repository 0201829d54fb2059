/*
 * Callback that writes each received Boolean to the fragment's menuEnabled.
 */
package com.raltatia.activity

private class SetEnabledMenuItemRef(val receiver: SignInFragment) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        receiver.menuEnabled = enabled
    }
}

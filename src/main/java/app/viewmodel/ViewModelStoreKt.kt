/*
 * Picks a ViewModel factory for a store owner during composition: a navigation back-stack entry
 * gets one built from the current context, and any other owner gets null.
 */
package app.viewmodel

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.factory.createViewModelFactory
import app.navigation.BackStackEntry

@Composable
fun creationExtras(viewModelStoreOwner: ViewModelStoreOwner): ViewModelProvider.Factory? {
    return when (viewModelStoreOwner) {
        is BackStackEntry -> createViewModelFactory(LocalContext.current, viewModelStoreOwner)
        else -> null
    }
}

/*
 * A closed set of navigation events. Events without data are singleton objects, compared by
 * identity, and events that carry data are data classes, compared by their fields. Because the
 * class is sealed, a when over it can be exhaustive without an else branch, and @Stable lets
 * Compose treat instances as stable when deciding whether to skip recomposition.
 */
package app.checkout.model

import androidx.compose.runtime.Stable
import app.autocomplete.GADialogState
import app.identity2.VerificationStatus
import com.raltatia.api_getaround.model.response.IxneVoResponse

@Stable
sealed class NavigationEvent {
    internal object Back : NavigationEvent()
    internal object Refresh : NavigationEvent()
    internal object Confirm : NavigationEvent()
    internal object Cancel : NavigationEvent()
    internal data class OpenDialog(val dialogState: GADialogState) : NavigationEvent()
    internal data class OpenSeldaNor(val response: IxneVoResponse) : NavigationEvent()
    internal object Dismiss : NavigationEvent()
    internal data class OpenIdentityVerification(val status: VerificationStatus) : NavigationEvent()
    internal object Submit : NavigationEvent()
    internal data class OpenOutstandingBalance(val carId: String, val use: String) : NavigationEvent()
    internal object Skip : NavigationEvent()
    /**
     * This is the only event with a nullable field: phoneNumber may be absent, but userId is
     * always required.
     */
    internal data class OpenPhoneVerification(val userId: String, val phoneNumber: String?) : NavigationEvent()
    internal data class OpenPhotoViewer(val carId: String, val photos: List<String>) : NavigationEvent()
    internal object Continue : NavigationEvent()
    internal object Done : NavigationEvent()
    internal object Retry : NavigationEvent()
    internal data class OpenWebPage(val url: String, val title: String) : NavigationEvent()
    internal object Close : NavigationEvent()
}

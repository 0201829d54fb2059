/*
 * Hides the fragment's switch bottom sheet each time it is invoked.
 */
package rideshare.search

internal class CameraRefreshAction(private val fragment: RideshareMapSearchFragment) : () -> Unit {
    override fun invoke() {
        fragment.hideSwitchBottomSheet()
    }
}

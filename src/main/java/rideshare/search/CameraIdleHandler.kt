package rideshare.search

internal class CameraIdleHandler(
    private val fragment: RideshareMapSearchFragment
) : (Boolean) -> Unit {
    override fun invoke(isCameraIdle: Boolean) {
        fragment.peekViewModel().setCameraIdle(isCameraIdle)
        // The target is recorded once the camera comes to rest, and is skipped when no map exists.
        if (isCameraIdle) {
            fragment.getGoogleMap()?.cameraPosition?.target?.let { target ->
                fragment.peekViewModel().setCameraTarget(target)
            }
        }
        fragment.dismissSwitchBottomSheetStatic()
    }
}

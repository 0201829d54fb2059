package app.filters

/**
 * SearchCenter object to hold search center [CameraLocation] and trigger callback search
 *
 * @param center : Search center [CameraLocation]
 * @param triggerCallback : Flag to trigger callback search or not
 */
data class SearchCenter(
    val center: CameraLocation,
    val triggerCallback: Boolean,
)

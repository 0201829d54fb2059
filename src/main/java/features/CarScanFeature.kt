package features

/**
 * Whether the host's car detail offers the car's inspection history (car scan). The feature ships
 * with the app, so it is on.
 */
fun carScanFeatureEnabled(): Boolean = true

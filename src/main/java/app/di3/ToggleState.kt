package app.di3

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Whether the app has gone to the background since an activity last checked: the Application sets
 * it when its UI is hidden, BaseActivity reads and clears it. One instance for the whole app.
 */
@Singleton
class ToggleState @Inject constructor() {
    var enabled: Boolean = false
}

/*
 * Launches CollectStateFlow in a new coroutine on the given scope, so cancelling that scope stops
 * collection.
 */
package rideshare.search

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchCollector(
    private val fragment: RideshareMapSearchFragment
) {
    operator fun invoke(scope: CoroutineScope) {
        scope.launch {
            CollectStateFlow(fragment).invoke()
        }
    }
}

/*
 * Suspends while openSearchFlow is collected, handing each emitted value to a newly built
 * BooleanCollector.
 */
package rideshare.search

import kotlinx.coroutines.flow.collectLatest

internal class CollectStateFlow(
    private val fragment: RideshareMapSearchFragment
) {
    suspend operator fun invoke() {
        fragment.peekViewModel()
            .openSearchFlow
            .collectLatest {
                BooleanCollector(fragment).invoke(it)
            }
    }
}

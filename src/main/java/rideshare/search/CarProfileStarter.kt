/*
 * Opens the car profile for each search result passed in by delegating straight to the fragment's
 * openCarProfile.
 */
package rideshare.search

import com.raltatia.network.model.SearchResult

internal class CarProfileStarter(
    private val fragment: RideshareMapSearchFragment
) : (SearchResult) -> Unit {
    override fun invoke(searchResult: SearchResult) {
        startCarProfile(searchResult)
    }

    private fun startCarProfile(searchResult: SearchResult) {
        fragment.openCarProfile(searchResult)
    }
}

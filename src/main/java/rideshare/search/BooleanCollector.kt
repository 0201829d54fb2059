package rideshare.search

import com.raltatia.activity.MainActivity

internal class BooleanCollector(
    private val fragment: RideshareMapSearchFragment
) {
    operator fun invoke(value: Boolean) {
        // Search opens only on true, but the request is consumed for every value.
        if (value) {
            (fragment.requireActivity() as MainActivity).openSearch()
        }
        fragment.peekViewModel().consumeSearchRequest()
    }
}

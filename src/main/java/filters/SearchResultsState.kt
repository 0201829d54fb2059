package filters

import app.network2.NetworkResult
import com.raltatia.network.model.SearchResponse

/**
 * The outcome of one car search, as the search use case returns it.
 */
typealias SearchResultsState = NetworkResult<SearchResponse>

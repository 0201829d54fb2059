package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.maps.model.LatLng
import javax.inject.Inject

/**
 * The map-and-list search screen's (SearchFragment) state that outlives a re-creation: a location
 * to search around instead of the device's (none unless one was kept) and the last search error.
 */
class SearchViewModel @Inject constructor() : ViewModel() {
    private var location: LatLng? = null

    private val searchErrorData = MutableLiveData<String?>()
    val searchError: LiveData<String?> = searchErrorData

    fun initialize() {
        searchErrorData.value = null
    }

    fun cachedLocation(): LatLng? = location

    fun setSearchError(error: String?) {
        searchErrorData.value = error
    }
}

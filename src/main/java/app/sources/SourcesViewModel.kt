/*
 * Holds the list of sources and the last request error for a screen. It fetches sources through
 * the session manager and remembers which one the user picked by index.
 */
package app.sources

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.di2.SessionManager
import app.network2.RetrofitCallback
import com.raltatia.api_old.getaround3.model.data.Source
import com.raltatia.api_old.getaround3.model.protocol.SourcesResponse
import com.raltatia.core.network.error.RetrofitError

class SourcesViewModel(private val getaroundConnector: SessionManager) : ViewModel() {

    private val sourcesData = MutableLiveData<List<Source>>()
    private val errorData = MutableLiveData<RetrofitError>()
    val sources: LiveData<List<Source>> get() = sourcesData
    private val errors: LiveData<RetrofitError> get() = errorData
    val error: LiveData<RetrofitError>
        get() = errors
    private var selectedSource: Source? = null

    fun loadSources() {
        // Fetches only while no list is held, so repeated calls reuse it. A success carrying null
        // sources leaves the value null, so a later call fetches again.
        if (sources.value == null) {
            getaroundConnector.listSources(object : RetrofitCallback<SourcesResponse> {
                override fun success(sourcesResponse: SourcesResponse?) {
                    // postValue lets the callback deliver from any thread, and observers get the
                    // value later on the main thread.
                    sourcesData.postValue(sourcesResponse?.sources)
                }

                override fun failure(retrofitError: RetrofitError) {
                    if (retrofitError != null) {
                        errorData.postValue(retrofitError)
                    }
                }
            })
        }
    }

    fun selectSource(i: Int) {
        // Throws on an index outside the loaded list, and clears the selection if no list has
        // arrived yet.
        selectedSource = sources.value?.get(i)
    }

    fun getSelectedSource() = selectedSource
}

package app.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider
import javax.inject.Inject

/**
 * A [ViewModelProvider.Factory] backed by a map of { [class] => [Provider] }.
 * When the requested class has no provider of its own, the first registered
 * class that is a subtype of it is used instead.
 */
class GAViewModelFactory @Inject constructor(
    private val creators: MutableMap<Class<out ViewModel?>, Provider<ViewModel>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // An exact class match always wins over the subtype fallback.
        var creator = creators[modelClass]
        if (creator == null) {
            // If several registered classes are subtypes, the map's iteration order decides which
            // one is used.
            for ((key, value) in creators) {
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }

        return if (creator != null) {
            try {
                // The cast is unchecked because of erasure. A provider returning the wrong type
                // fails later, where the caller uses the result.
                creator.get() as T
            } catch (e: Exception) {
                // Any provider failure is rethrown unchecked, with the original as its cause.
                throw RuntimeException(e)
            }
        } else {
            throw IllegalArgumentException("unknown model class $modelClass")
        }
    }
}

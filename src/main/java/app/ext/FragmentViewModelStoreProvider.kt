/*
 * Supplies the host activity's ViewModelStore as a function, so ViewModels obtained through it are
 * shared at activity scope.
 */
package app.ext

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class FragmentViewModelStoreProvider(private val fragment: Fragment) :
    () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        // requireActivity throws when the fragment is not attached.
        return fragment.requireActivity().viewModelStore
    }
}

/*
 * Shows a fixed list of six camera types in a RecyclerView and passes the one the user taps to a
 * CameraTypeViewModel shared at activity scope. onCreate fetches the view model, so it must run
 * before onViewCreated attaches the adapter's click listener to it. onCreateView inflates the
 * layout, and the list is filled last.
 */
package app.inspection.capture

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.inspection.camera.CameraOptionAdapter
import camera3.CameraTypeViewModel
import com.raltatia.android.R
import com.raltatia.feature.inspection.camera.model.CameraType
import app.di3.ViewIds

class TestOptionsFragment : Fragment() {

    private lateinit var viewModel: CameraTypeViewModel

    companion object {
        private val TAG: String = TestOptionsFragment::class.java.name
        fun newInstance() = TestOptionsFragment()
        fun getTag(): String = TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // Scoping to the activity, not the fragment, gives the same instance that the host
            // activity and its other fragments use, which is how a tapped type reaches them.
            viewModel = ViewModelProvider(it).get(CameraTypeViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_test_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val optionAdapter = CameraOptionAdapter().apply {
            // Each tapped option is handed straight to selectCameraType on the shared view model.
            setOnOptionClickListener(viewModel::selectCameraType)
        }

        requireView().findViewById<RecyclerView>(ViewIds.testOptionsList).adapter = optionAdapter
        requireView().findViewById<RecyclerView>(ViewIds.testOptionsList).layoutManager =
            LinearLayoutManager(context)
        // The options appear on screen in the order of this list.
        optionAdapter.setOptions(
            listOf(
                CameraType.WALK_AROUND,
                CameraType.DAMAGE,
                CameraType.RETAKE_WALKAROUND,
                CameraType.RETAKE_DAMAGE_OR_FUEL,
                CameraType.INTERIOR,
                CameraType.RETAKE_INTERIOR,
            )
        )
    }
}

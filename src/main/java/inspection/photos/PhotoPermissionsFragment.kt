/*
 * Shows the interior-inspection steps screen and hands the next step to a view model. The steps
 * text comes from an HTML-formatted string resource and scrolls inside its own view. Tapping the
 * next button asks the view model to check photo permissions; the fragment does not act on the
 * result itself.
 */
package inspection.photos

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import ext.onClick
import com.raltatia.android.R
import com.raltatia.feature.inspection.key_return.PhotoPermissionsViewModel
import ui.binding.InteriorCarOverviewBinding

class PhotoPermissionsFragment : Fragment() {

    private lateinit var binding: InteriorCarOverviewBinding

    /**
     * Scoped to the host activity, so every fragment in that activity that asks for this type gets
     * the same instance and its permission state.
     */
    private val viewModel: PhotoPermissionsViewModel by activityViewModels()

    companion object {
        private val TAG = PhotoPermissionsFragment::class.java.name
        fun getTag() = TAG

        fun newInstance() = PhotoPermissionsFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = InteriorCarOverviewBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Compact HTML mode renders the string's markup as styled text instead of showing the raw
        // tags.
        binding.textInteriorSteps.text =
            HtmlCompat.fromHtml(getString(R.string.inspection_car_overview_steps), HtmlCompat.FROM_HTML_MODE_COMPACT)

        // Without a movement method the TextView would clip long text rather than let the user
        // scroll it.
        binding.textInteriorSteps.movementMethod = ScrollingMovementMethod()

        binding.nextTakePhotosButton.onClick { viewModel.checkPhotoPermissions() }
    }
}

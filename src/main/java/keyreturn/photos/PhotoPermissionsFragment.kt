/*
 * Shows an overview of the exterior photo steps and a button that starts the photo flow. The steps
 * text comes from a string resource rendered as HTML and scrolls inside its own view. Pressing the
 * button asks the activity-scoped view model to check photo permissions, and the fragment does
 * nothing more.
 */
package keyreturn.photos

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import ext.setDebouncedClickListener
import com.raltatia.android.R
import com.raltatia.feature.inspection.key_return.PhotoPermissionsViewModel
import ui.binding.ExteriorCarOverviewBinding

class PhotoPermissionsFragment  : Fragment() {
    private val viewModel: PhotoPermissionsViewModel by activityViewModels()

    private lateinit var binding: ExteriorCarOverviewBinding

    override fun onCreateView(
        inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so the fragment container supplies no layout params when the
        // root is inflated.
        binding = ExteriorCarOverviewBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Compact mode separates block-level HTML elements with single line breaks.
        binding.textExteriorSteps.text = HtmlCompat.fromHtml(
            getString(R.string.inspection_car_overview_steps),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )
        // Lets the TextView scroll its own text when it is taller than the view.
        binding.textExteriorSteps.movementMethod = ScrollingMovementMethod()
        binding.buttonNextTakePhotos.setDebouncedClickListener { viewModel.checkPhotoPermissions() }
    }

    companion object {
        private val TAG = PhotoPermissionsFragment::class.java.name
        val logTag: String
            get() = TAG

        fun newInstance(): PhotoPermissionsFragment = PhotoPermissionsFragment()
    }
}

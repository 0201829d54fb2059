/*
 * Shows inspections in a Compose screen. onCreate copies the inspection list and the inspection
 * context from intent extras into the view model, then sets ViewInspectionScreen as content with
 * finish as its close action.
 */
package com.raltatia.feature.inspection.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.raltatia.api_getaround.model.Inspection
import com.raltatia.feature.inspection.InspectionContext
import app.inspection.ui.ViewInspectionScreen

class ViewInspectionActivity : Hilt_ViewInspectionActivity() {

    companion object {
        private val TAG: String = ViewInspectionActivity::class.java.name
        /**
         * Both keys are prefixed with the activity's full class name, so senders must build the
         * same strings.
         */
        private val INSPECTIONS_EXTRA_KEY = "$TAG.EXTRA_INSPECTIONS"
        private val CONTEXT_EXTRA_KEY = "$TAG.EXTRA_INSPECTION_CONTEXT"
    }

    private val viewModel by viewModels<ViewInspectionViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra skips its setter and leaves the view model's default: no tabs or a null
        // context. Because the view model outlives recreation, these calls run again on rotation
        // and emit the same data again.
        intent?.let { intent ->
            intent.getParcelableArrayListExtra<Inspection>(INSPECTIONS_EXTRA_KEY)?.run {
                viewModel.setTabs(this)
            }

            intent.getParcelableExtra<InspectionContext>(CONTEXT_EXTRA_KEY)?.let {
                viewModel.setInspectionContext(it)
            }
        }

        setContent {
            ViewInspectionScreen(viewModel, ::finish)
        }
    }
}

package camera4

import android.os.Bundle
import app.ext.openApplicationDetailsSettings
import com.raltatia.activity.TrackedActivity as BaseDialog
import com.raltatia.android.R

/**
 * Basic dialog to tell Android users they must enable the camera permission in App Settings.
 */
class CameraAccessDialog : BaseDialog() {
    /**
     * Closing sends the user to this app's system settings page to grant the camera permission;
     * nothing opens if the dialog has no context.
     */
    override var dismissAction: () -> Unit = {
        context?.openApplicationDetailsSettings()
    }

    companion object {
        /**
         * Simple construction of dialog. Requires no Args.
         */
        fun newInstance(): CameraAccessDialog {
            val dialog = CameraAccessDialog()
            val bundle = Bundle()

            bundle.putInt("titleId", R.string.fuel_inspection_camera_access_title)
            bundle.putInt("msgId", R.string.fuel_inspection_camera_access_msg)
            bundle.putInt("okayId", R.string.fuel_inspection_camera_access_button_text)
            bundle.putBoolean("closeButtonEnabled", true)

            dialog.arguments = bundle
            return dialog
        }
    }
}

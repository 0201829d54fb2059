/*
 * Walks a fragment through Bluetooth access before a Bluetooth feature goes on. requestPermissions
 * checks or asks for the runtime permissions on API 31 and above. verifyBluetooth then either asks
 * the user to turn the adapter on or calls onPermissionVerified. Results come back along three
 * paths, and each one re-enters verifyBluetooth or the callback: the permission launcher's
 * callback, the host forwarding activity results to onActivityResult, and the bottom-sheet button
 * events that observeDialogResults matches by tag. observeDialogResults reads viewLifecycleOwner,
 * so the fragment's view must exist when it is called.
 */
package app.dialog

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import alert.TwoButtonBottomSheet
import alert.TwoButtonViewModel
import app.analytics2.BluetoothPermissionAnalytics
import app.analytics2.BluetoothPermissionAnalytics.ButtonType
import app.ext.isBluetoothEnabled
import app.ext.observeEventValue as observeEvents
import app.ext.openApplicationDetailsSettings as openAppDetailsSettings
import app.ext.shouldShowBluetoothRationale as shouldShowRationale
import app.ext.showDialogSafely
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import bluetooth.hasBluetoothPermissions
import com.raltatia.android.R

/**
 * onPermissionVerified runs whenever the flow ends without a sheet left open, including after some
 * denials, so a call alone does not mean the permissions were granted.
 */
class BluetoothEnabler(
    private val fragment: Fragment,
    private val bluetoothManager: BluetoothManager,
    private val launchDarklyManager: LaunchDarklyManager,
    private val instrumentation: BluetoothPermissionAnalytics,
    private val gaBottomSheetViewModel: TwoButtonViewModel,
    private val onPermissionVerified: () -> Unit, // callback invoked once permission has been verified
) {
    /**
     * registerForActivityResult must run before the fragment is started, so the launcher is built
     * at construction and this class has to be created early in the fragment's lifecycle.
     */
    private val permissionLauncher =
        fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            onPermissionResult(permissions)
        }

    fun requestPermissions() {
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from API 31, so older
        // devices skip straight to the adapter check.
        if (Build.VERSION.SDK_INT >= 31) {
            if (fragment.requireContext().hasBluetoothPermissions()) {
                verifyBluetooth()
            } else {
                // When a rationale is due, the bottom sheet replaces the system prompt, and its
                // buttons lead on through observeDialogResults.
                if (fragment.shouldShowRationale()) {
                    showPermissionRationale()
                    instrumentation.trackAlertViewed(BluetoothPermissionAnalytics.AlertType.BLUETOOTH_PERMISSION_RATIONALE)
                } else {
                    instrumentation.trackAlertViewed(BluetoothPermissionAnalytics.AlertType.BLUETOOTH_PERMISSION_SYSTEM)
                    permissionLauncher.launch(
                        arrayOf(
                            android.Manifest.permission.BLUETOOTH_SCAN,
                            android.Manifest.permission.BLUETOOTH_CONNECT,
                        ),
                    )
                }
            }
        } else {
            verifyBluetooth()
        }
    }

    /**
     * Below API 31 there is no runtime Bluetooth permission to hold, so the answer is always true
     * there.
     */
    fun hasBluetoothPermission(): Boolean =
        if (Build.VERSION.SDK_INT >= 31) {
            fragment.requireContext().hasBluetoothPermissions()
        } else {
            true
        }

    /**
     * Read only below API 31, and it needs both the feature flag and an adapter; a device whose
     * adapter is null is never prompted.
     */
    private fun isBluetoothSupported(): Boolean =
        (launchDarklyManager.isFlagEnabled(FeatureFlag.STIMULATE_BLUETOOTH)) && (bluetoothManager.adapter != null)

    /**
     * An empty result map counts as granted because it holds no false value. On denial, a false
     * shouldShowRationale shows the sheet. A true one goes on to verifyBluetooth without the
     * permissions, and on API 31 and above needsEnableBluetooth then returns false, so
     * onPermissionVerified runs.
     */
    private fun onPermissionResult(permissions: Map<String, Boolean>) {
        // if all permissions are granted proceed with Bluetooth verification
        // otherwise show rationale
        if (!permissions.values.contains(false)) {
            instrumentation.trackButtonClicked(ButtonType.BLUETOOTH_PERMISSION_ALLOW)
            verifyBluetooth()
        } else {
            instrumentation.trackButtonClicked(ButtonType.BLUETOOTH_PERMISSION_DENY)
            if (!fragment.shouldShowRationale()) {
                showPermissionRationale()
                instrumentation.trackAlertViewed(BluetoothPermissionAnalytics.AlertType.BLUETOOTH_PERMISSION_RATIONALE)
            } else {
                verifyBluetooth()
            }
        }
    }

    /**
     * On API 31 and above the flag is not read, and the prompt needs held permissions, an adapter
     * and Bluetooth off. For example, API 33 with permissions denied gives false, so
     * verifyBluetooth calls onPermissionVerified directly.
     */
    private fun needsEnableBluetooth() =
        if (Build.VERSION.SDK_INT < 31) {
            isBluetoothSupported() && !bluetoothManager.isBluetoothEnabled()
        } else {
            fragment.requireContext().hasBluetoothPermissions() &&
                (bluetoothManager.adapter != null) &&
                !bluetoothManager.isBluetoothEnabled()
        }

    /**
     * The positive button opens app settings and the negative one continues to verifyBluetooth;
     * both are handled in observeDialogResults under TAG_BLUETOOTH_PERMISSION_DIALOG.
     */
    private fun showPermissionRationale() {
        val bottomSheetDialog = TwoButtonBottomSheet.newInstance(
            titleId = R.string.bluetooth_permission_rationale_title,
            msgId = R.string.bluetooth_permission_rationale_description,
            positiveButtonId = R.string.bluetooth_permission_rationale_positive,
            negativeButtonId = R.string.bluetooth_permission_rationale_negative,
        )
        fragment.showDialogSafely(bottomSheetDialog, TAG_BLUETOOTH_PERMISSION_DIALOG)
    }

    /**
     * No negative button id is passed, and observeDialogResults reacts to negative events only for
     * the rationale tag.
     */
    private fun showEnableBluetoothDialog() {
        val bottomSheetDialog = TwoButtonBottomSheet.newInstance(
            titleId = R.string.enable_ble_prompt_title,
            msgId = R.string.enable_ble_prompt_description,
            positiveButtonId = R.string.enable_bluetooth_button,
        )
        fragment.showDialogSafely(bottomSheetDialog, TAG_BLUETOOTH_DIALOG)
    }

    private fun verifyBluetooth() {
        if (needsEnableBluetooth()) {
            showEnableBluetoothDialog()
            instrumentation.trackAlertViewed(BluetoothPermissionAnalytics.AlertType.ENABLE_BLUETOOTH)
        } else {
            onPermissionVerified()
        }
    }

    /**
     * The host must forward its results here, and other request codes are ignored. A declined
     * request ends the flow on API 31 and above, or when the flag is off. Below 31 with the flag
     * on, the enable sheet is shown again, so there Bluetooth stays required until it is turned
     * on.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode == BLUETOOTH_REQ_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                // Bluetooth was not enabled; if it isn't required here, continue like normal
                if (Build.VERSION.SDK_INT >= 31 || !launchDarklyManager.isFlagEnabled(FeatureFlag.STIMULATE_BLUETOOTH)) {
                    onPermissionVerified()
                } else {
                    showEnableBluetoothDialog()
                    instrumentation.trackAlertViewed(BluetoothPermissionAnalytics.AlertType.ENABLE_BLUETOOTH)
                }
            } else {
                onPermissionVerified()
            }
        }
    }

    /**
     * Tags let one shared view model serve both sheets, and events with any other tag are ignored.
     */
    fun observeDialogResults() {
        gaBottomSheetViewModel.positiveEvents.observeEvents(fragment.viewLifecycleOwner) { tag ->
            when (tag) {
                TAG_BLUETOOTH_DIALOG -> {
                    val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    // The system answer returns through the host to onActivityResult under
                    // BLUETOOTH_REQ_CODE.
                    fragment.startActivityForResult(intent, BLUETOOTH_REQ_CODE)
                }
                TAG_BLUETOOTH_PERMISSION_DIALOG -> {
                    instrumentation.trackButtonClicked(ButtonType.BLUETOOTH_PERMISSION_RATIONALE_SETTINGS)
                    // Nothing here resumes the flow after the user returns from settings, so the
                    // caller must run requestPermissions again to pick up a changed grant.
                    fragment.requireContext().openAppDetailsSettings()
                }
            }
        }
        gaBottomSheetViewModel.negativeEvents.observeEvents(fragment.viewLifecycleOwner) { tag ->
            if (tag == TAG_BLUETOOTH_PERMISSION_DIALOG) {
                instrumentation.trackButtonClicked(ButtonType.BLUETOOTH_PERMISSION_RATIONALE_NOT_NOW)
                verifyBluetooth()
            }
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to tell this class's enable request apart from other
         * forwarded results.
         */
        private const val BLUETOOTH_REQ_CODE = 1065
        /**
         * Each tag is passed with its sheet to showDialogSafely and then matched against button
         * events, so the two tags must stay distinct.
         */
        private const val TAG_BLUETOOTH_DIALOG = "TAG_BLUETOOTH_DIALOG"
        private const val TAG_BLUETOOTH_PERMISSION_DIALOG = "TAG_BLUETOOTH_PERMISSION_DIALOG"
    }
}

/*
 * Sends the inspection checklist screen on to its next step and shows the Bluetooth, connectivity
 * and car-command dialogs over it. navigateTo turns each InspectionTrigger case into a launch.
 * Most inspection steps start for a result under one shared request code, while the end-trip and
 * reminder cases start a screen and finish the checklist. The dialog methods share the single
 * currentDialog slot. Seven of them dismiss and clear it before showing their own dialog, but only
 * showConnectingDialog stores a dialog there, so the connecting dialog is the only one a later
 * call closes. Fragment dialogs are added through the activity's fragment manager under fixed
 * tags.
 */
package com.raltatia.feature.inspection.checklist

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import androidx.fragment.app.DialogFragment
import app.ext.showDialogIfNotShown
import app.tracking.AnalyticsDialogFactory
import com.raltatia.activity.TrackedActivity
import com.raltatia.activity.MessageDialogFragment
import com.raltatia.android.R
import com.raltatia.carkey.service.BluetoothCarKeyService
import com.raltatia.feature.inspection.InspectionTrigger
import com.raltatia.feature.inspection.damage.ui.activity.DamageInspectionActivity
import com.raltatia.feature.inspection.fuel.ZenbeBexActivity
import com.raltatia.feature.inspection.interior.InteriorPhotoInspectionActivity
import com.raltatia.feature.inspection.key_return.KeyReturnInspectionActivity
import com.raltatia.feature.inspection.starttrip.reminder.ui.activity.EvneVoReminderActivity
import com.raltatia.feature.inspection.walkaround.WalkaroundInspectionActivity
import com.raltatia.ui.trip.end.view.EndTripActivity
import com.raltatia.util.ViewUtil

/**
 * The checklist activity serves as the Context, the launcher and the fragment manager source for
 * every navigation and dialog here.
 */
class InspectionChecklistNavigator(
    private val activity: InspectionChecklistActivity,
    private val alertDialogBuilderFactory: AnalyticsDialogFactory
) {
    companion object {
        /**
         * Every inspection step started from navigateTo returns under this one code, so the
         * activity cannot tell the steps apart by request code alone.
         */
        private const val RC_INSPECTION = 1068
        /**
         * Used only by the NoAction case, so the system Bluetooth-enable result comes back under
         * its own code.
         */
        private const val REQUEST_ENABLE_BT_FROM_CARKEY = 1065
        /**
         * Shared by showEnableBluetoothPrompt and showEnableBluetoothDialog, so both dialogs
         * register under the same fragment tag.
         */
        private const val TAG_ENABLE_BLUETOOTH = "TAG_ENABLE_BLUETOOTH"
        private const val TAG_BLUETOOTH_PROXIMITY = "TAG_BLUETOOTH_PROXIMITY"
        private const val TAG_CONNECTING = "TAG_CONNECTING"
        private const val TAG_NO_INTERNET_NO_BLUETOOTH = "TAG_NO_INTERNET_NO_BLUETOOTH"
        /**
         * Not private, unlike the other tags, so code outside this class can find the unlock
         * confirmation dialog by tag.
         */
        const val TAG_UNLOCK_CONFIRMATION = "TAG_UNLOCK_CONFIRMATION"
        private const val TAG_UNLOCK_SUCCESS = "TAG_UNLOCK_SUCCESS"
    }

    /**
     * Holds only the dialog built by showConnectingDialog; the other dismissing methods close it
     * and reset it to null.
     */
    private var currentDialog: DialogFragment? = null

    /**
     * Data-carrying triggers are matched with is-checks, and NoAction and Dismissed with equality.
     * A trigger matching no branch does nothing. For example, Damage and InteriorIssue both open
     * DamageInspectionActivity, through different intent factories.
     */
    fun navigateTo(transitionType: InspectionTrigger) {
        if (transitionType is InspectionTrigger.EvneVoReminder) {
            val intent = EvneVoReminderActivity.createIntent(activity, transitionType.trip)
            activity.startActivity(intent)
            // finish only schedules the activity's end, so it can still serve as the Context for
            // the service intent built on the next line.
            activity.finish()
            // Starts the car key service with an intent built to disconnect if not connected,
            // since the checklist is leaving for the reminder screen.
            val serviceIntent = BluetoothCarKeyService.disconnectIfNotConnectedIntent(activity)
            activity.startService(serviceIntent)
        } else if (transitionType is InspectionTrigger.WalkaroundInspection) {
            activity.startActivityForResult(
                WalkaroundInspectionActivity.createIntent(activity, transitionType),
                RC_INSPECTION
            )
        } else if (transitionType is InspectionTrigger.ZenbeBex) {
            activity.startActivityForResult(
                ZenbeBexActivity.createIntent(activity, transitionType),
                RC_INSPECTION
            )
        } else if (transitionType is InspectionTrigger.EndTrip) {
            activity.startActivity(
                EndTripActivity.createIntent(
                    activity,
                    transitionType,
                    activity.isUseBleServiceRefactor()
                )
            )
            // The checklist closes after the end-trip screen starts, so it is not left beneath it.
            activity.finish()
        } else if (transitionType is InspectionTrigger.Damage) {
            activity.startActivityForResult(
                DamageInspectionActivity.createIntent(activity, transitionType),
                RC_INSPECTION
            )
        } else if (transitionType is InspectionTrigger.InteriorIssue) {
            activity.startActivityForResult(
                DamageInspectionActivity.createSecondaryIntent(activity, transitionType),
                RC_INSPECTION
            )
        } else if (transitionType is InspectionTrigger.KeyReturn) {
            activity.startActivityForResult(
                KeyReturnInspectionActivity.createIntent(activity, transitionType),
                RC_INSPECTION
            )
        } else if (transitionType is InspectionTrigger.InteriorInspection) {
            activity.startActivityForResult(
                InteriorPhotoInspectionActivity.createIntent(activity, transitionType),
                RC_INSPECTION
            )
        } else if (transitionType == InspectionTrigger.NoAction) {
            // The standard Bluetooth enable request asks the user to turn Bluetooth on. The answer
            // returns to the activity under REQUEST_ENABLE_BT_FROM_CARKEY.
            activity.startActivityForResult(
                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                REQUEST_ENABLE_BT_FROM_CARKEY
            )
        } else if (transitionType == InspectionTrigger.Dismissed) {
            // Closes the checklist without opening another screen.
            activity.finish()
        }
    }

    fun showEnableBluetoothPrompt() {
        // Any connecting dialog is closed first so it does not stay up under the prompt.
        ViewUtil.dismissDialog(currentDialog)
        currentDialog = null
        val prompt = TrackedActivity.Builder()
            .setTitleId(R.string.enable_ble_prompt_title)
            .setMessageId(R.string.enable_ble_prompt_description)
            .setOkayId(R.string.enable_bluetooth_button)
            .setLayoutId(R.layout.bottom_dialog_unlock_confirmation)
            .setCloseButtonEnabled(false)
            .build()
        showDialogIfNotShown(
            prompt, activity.supportFragmentManager,
            TAG_ENABLE_BLUETOOTH
        )
    }

    fun showBluetoothProximityPrompt() {
        ViewUtil.dismissDialog(currentDialog)
        currentDialog = null
        val prompt = TrackedActivity.Builder()
            .setTitleId(R.string.bluetooth_proximity_title)
            .setMessageId(R.string.bluetooth_proximity_msg)
            .setOkayId(R.string.okay)
            .setLayoutId(R.layout.bottom_dialog_unlock_confirmation)
            .setCloseButtonEnabled(false)
            .build()
        showDialogIfNotShown(
            prompt, activity.supportFragmentManager,
            TAG_BLUETOOTH_PROXIMITY
        )
    }

    fun showConnectingDialog() {
        // If a connecting dialog is still attached it is kept rather than stacked. A detached one
        // from an earlier call is replaced.
        if (currentDialog?.isAdded == true) return
        // Built without an okay button and as not cancelable, so the methods here that dismiss
        // currentDialog are what close it.
        currentDialog = MessageDialogFragment.Builder()
            .setMessageId(R.string.connect_key_getaround)
            .setIconId(R.drawable.ic_connecting)
            .setHasOkayButton(false)
            .setCancelable(false)
            .build()
        currentDialog?.let {
            showDialogIfNotShown(it, activity.supportFragmentManager,
                TAG_CONNECTING)
        }
    }

    fun showCarCommandErrorDialog(onPositiveClick: () -> Unit) {
        ViewUtil.dismissDialog(currentDialog)
        currentDialog = null
        // This alert is not stored in currentDialog, so later calls here never dismiss it. Only
        // the positive button runs the callback; the negative button just closes it.
        alertDialogBuilderFactory.createDialog(activity, R.style.CarKeyDialog)
            .setTitle(R.string.car_command_error_contact_support_title)
            .setMessage(R.string.car_command_error_contact_support_msg)
            .setPositiveButton(
                R.string.call
            ) { _, _ -> onPositiveClick() }
            .setNegativeButton(
                R.string.cancel
            ) { _, _ -> }
            .show()
    }

    fun showEnableBluetoothDialog() {
        ViewUtil.dismissDialog(currentDialog)
        currentDialog = null
        // Same tag and layout as showEnableBluetoothPrompt, but with its own title and message
        // strings.
        val prompt = TrackedActivity.Builder()
            .setTitleId(R.string.enable_bluetooth_title)
            .setMessageId(R.string.enable_bluetooth_msg)
            .setOkayId(R.string.enable_bluetooth_button)
            .setLayoutId(R.layout.bottom_dialog_unlock_confirmation)
            .setCloseButtonEnabled(false)
            .build()
        showDialogIfNotShown(
            prompt, activity.supportFragmentManager,
            TAG_ENABLE_BLUETOOTH
        )
    }

    fun showNoInternetNoBluetoothDialog() {
        ViewUtil.dismissDialog(currentDialog)
        currentDialog = null
        val prompt = TrackedActivity.Builder()
            .setTitleId(R.string.no_internet_no_bluetooth_title)
            .setMessageId(R.string.no_internet_no_bluetooth_msg)
            .setOkayId(R.string.okay)
            .setLayoutId(R.layout.bottom_dialog_unlock_confirmation)
            .setCloseButtonEnabled(false)
            .build()
        showDialogIfNotShown(
            prompt, activity.supportFragmentManager,
            TAG_NO_INTERNET_NO_BLUETOOTH
        )
    }

    /**
     * Leaves currentDialog alone, so a showing connecting dialog stays up behind the confirmation.
     */
    fun showUnlockConfirmation() {
        showDialogIfNotShown(
            UnlockConfirmationDialog.newInstance(),
            activity.supportFragmentManager, TAG_UNLOCK_CONFIRMATION
        )
    }

    fun showCarCommandFailedDialog() {
        ViewUtil.dismissDialog(currentDialog)
        currentDialog = null
        // One OK button with no callback; like the error alert, it is not tracked in
        // currentDialog.
        alertDialogBuilderFactory.createDialog(activity, R.style.CarKeyDialog)
            .setTitle(R.string.car_command_failed_title)
            .setMessage(R.string.car_command_failed_msg)
            .setPositiveButton(
                R.string.ok
            ) { _, _ -> }
            .show()
    }

    fun showUnlockSuccess() {
        ViewUtil.dismissDialog(currentDialog)
        currentDialog = null
        // Built to auto-dismiss with no okay button, and not stored in currentDialog.
        showDialogIfNotShown(
            MessageDialogFragment.Builder()
                .setMessageId(R.string.car_unlocked)
                .setIconId(R.drawable.ic_car_key_unlock_green)
                .setAutoDismiss(true)
                .setHasOkayButton(false)
                .build(),
            activity.supportFragmentManager, TAG_UNLOCK_SUCCESS
        )
    }
}

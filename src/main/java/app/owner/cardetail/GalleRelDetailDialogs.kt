/*
 * Shows the car-detail screen's dialogs and launches its follow-up screens for a
 * GalleRelDetailActivity. Callers pass a CarDetailItem, an app.dialog config or an app.dialog2
 * config to the matching public show method. Each of these first dismisses the DialogFragment held
 * in currentDialog, then builds a new dialog and shows it through the activity's
 * supportFragmentManager. navigate maps each NavigationTarget case to an Intent for the matching
 * activity and starts it. currentDialog is the only state kept between calls.
 */
package app.owner.cardetail

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import app.dialog.DialogConfig
import app.dialog2.DialogConfigMapper
import app.dialog2.DialogConfig as GalleRelKeyDialogConfig
import app.dialog.DialogFactory
import app.ext.showDialogIfNotShown
import app.navigation2.CarDetailItem
import app.navigation2.NavigationTarget
import app.tracking.AnalyticsDialogFactory
import com.raltatia.activity.ActionDialog
import com.raltatia.activity.TrackedActivity
import com.raltatia.activity.MessageDialogFragment
import com.raltatia.activity.owner.GalleRelCalendarActivity
import com.raltatia.activity.webview.FormWebViewActivity
import com.raltatia.android.R
import com.raltatia.feature.inspection.checklist.InspectionChecklistActivity
import com.raltatia.feature.inspection.list.InspectionListActivity
import com.raltatia.feature.owner.car.create.CreateCarActivity
import com.raltatia.feature.owner.car.create.CreateCarDeeplinkInfo
import com.raltatia.feature.owner.cardetail.ui.GalleRelDetailActivity
import com.raltatia.util.ViewUtil
import com.raltatia.webview.AuthorizedWebViewActivity
import java.util.Locale
import org.joda.time.format.DateTimeFormat

class GalleRelDetailDialogs(
    private val activity: GalleRelDetailActivity,
    private val alertDialogBuilderFactory: AnalyticsDialogFactory
) {
    /**
     * Last DialogFragment stored by a show method, or null until one is stored; the next
     * showDialog, showCarKeyDialog or showGalleRelKeyDialog call dismisses it first.
     */
    private var currentDialog: DialogFragment? = null

    /**
     * Positive-button handler for Material car-key dialogs; the cast holds because
     * showCarKeyDialog wires this handler only inside its Material branch.
     */
    private fun onPositiveClick(dialogConfig: DialogConfig, di: DialogInterface?, i: Int) {
        val materialDialog = dialogConfig as DialogConfig.Material
        materialDialog.positiveOnClick.invoke()
    }

    /**
     * Fixed okay-only message built from string and drawable resources, shown under the item's
     * tag.
     */
    private fun showUnableToInspectDialog(dialogType: CarDetailItem) {
        val dialog =
            MessageDialogFragment.createWithOkay(
                R.string.dialog_title_unable_to_inspect,
                R.string.dialog_description_inspection_active_trip,
                R.drawable.dialog_error_triangle,
                R.string.ok
            )
        dialog.showDialogIfNotShown(activity.supportFragmentManager, dialogType.tag)
    }

    private fun showBatteryDialog(dialogType: CarDetailItem.BatteryDescription) {
        val battery = dialogType.carBatteryHealth
        // When a voltage is present it fills the description's format argument; otherwise the
        // description is used as it is.
        val message = dialogType.voltage?.let {
            activity.getString(battery.descriptionId, it) ?: activity.getString(battery.descriptionId)
        } ?: activity.getString(battery.descriptionId)
        val dialog = TrackedActivity.Builder()
            .setTitleId(battery.titleId)
            .setMessage(message)
            .setOkayId(R.string.ok)
            .setCloseButtonEnabled(false)
            .build()
        // Stored so that the next show call dismisses it before opening another.
        currentDialog = dialog
        dialog.showDialogIfNotShown(activity.supportFragmentManager, dialogType.tag)
    }

    private fun showSubmitClaimDialog(dialogType: CarDetailItem) {
        // The activity is passed as the listener, so it receives this confirm dialog's result.
        val dialog = ActionDialog.ConfirmDialogBuilder.newInstance(
            R.string.submit_a_claim_title,
            R.string.submit_a_claim_msg,
            R.string.submit_a_claim_yes,
            iconId = R.drawable.ic_dialog_submit_claim,
            listener = activity
        )
        currentDialog = dialog
        dialog.showDialogIfNotShown(activity.supportFragmentManager, dialogType.tag)
    }

    private fun showLastUpdatedDialog(dialogType: CarDetailItem.FuelInfoDescription) {
        val lastUpdatedAt = dialogType.lastUpdatedAt
        // With a timestamp, the description takes two arguments: the date as MM/dd/yyyy and the
        // time as h:mma, lowercased in the default locale, so 3:05PM becomes 3:05pm. Without a
        // timestamp, a separate description with no date is used.
        val message = if (lastUpdatedAt != null) {
            val dateFormat = DateTimeFormat.forPattern("MM/dd/yyyy")
            val timeFormat = DateTimeFormat.forPattern("h:mma")
            val date = dateFormat.print(lastUpdatedAt)
            val time = timeFormat.print(lastUpdatedAt).lowercase(Locale.getDefault())
            activity.getString(dialogType.descriptionId, date, time)
        } else {
            activity.getString(dialogType.descriptionIdWithoutDate)
        }

        val dialog = TrackedActivity.Builder()
            .setTitleId(dialogType.titleId)
            .setMessage(message)
            .setOkayId(R.string.ok)
            .setCloseButtonEnabled(false)
            .build()

        currentDialog = dialog
        dialog.showDialogIfNotShown(activity.supportFragmentManager, dialogType.tag)
    }

    /**
     * Each NavigationTarget case builds its own Intent from that case's car, url or title resource
     * and starts it from the activity.
     */
    fun navigate(transitionType: NavigationTarget) {
        when (transitionType) {
            is NavigationTarget.Inspection -> {
                val intent = InspectionChecklistActivity.newIntent(activity, transitionType.car)
                activity.startActivity(intent)
            }
            is NavigationTarget.InspectionList -> {
                val intent = InspectionListActivity.newIntent(activity, transitionType.car)
                activity.startActivity(intent)
            }
            is NavigationTarget.AuthorizedWebView -> {
                // The title resource is resolved to a string before it is put into the intent.
                val intent = AuthorizedWebViewActivity.newIntent(activity, transitionType.url, activity.getString(transitionType.titleId))
                activity.startActivity(intent)
            }
            is NavigationTarget.Claims -> {
                val intent = FormWebViewActivity.createIntent(activity, transitionType.url)
                activity.startActivity(intent)
            }
            is NavigationTarget.Manage -> {
                val intent = CreateCarActivity.intent(activity, CreateCarDeeplinkInfo(url = transitionType.url))
                activity.startActivity(intent)
            }
            is NavigationTarget.Calendar -> {
                val intent = GalleRelCalendarActivity.createIntent(activity, transitionType.car)
                activity.startActivity(intent)
            }
        }
    }

    // CarKey
    fun showCarKeyDialog(dialogConfig: DialogConfig) {
        ViewUtil.dismissDialog(currentDialog)
        // Material configs become an alert dialog from the analytics factory in the CarKeyDialog
        // style; any other config goes through DialogFactory and is stored, then shown under a
        // fixed tag.
        if (dialogConfig is DialogConfig.Material) {
            val builder =
                alertDialogBuilderFactory.createDialog(activity, R.style.CarKeyDialog)
                    .setTitle(dialogConfig.titleId)
                    .setMessage(dialogConfig.msgId)
                    .setPositiveButton(
                        dialogConfig.positiveButtonId
                    ) { di: DialogInterface?, i: Int -> onPositiveClick(dialogConfig, di, i) }

            // A negative button id of 0 means no negative button is added; when one is added, its
            // null listener attaches no action of its own.
            if (dialogConfig.negativeButtonId != 0) {
                builder.setNegativeButton(dialogConfig.negativeButtonId, null)
            }
            builder.show()
        } else {
            // app.dialog.DialogConfig
            val dialog = DialogFactory.create(dialogConfig)
            currentDialog = dialog
            currentDialog?.show(activity.supportFragmentManager, "TAG_OWNER_DETAIL_CAR_KEY")
        }
    }

    // CarKey
    // app.dialog2.DialogConfig
    fun showGalleRelKeyDialog(galleRelKeyDialogConfig: GalleRelKeyDialogConfig) {
        // Follows the same dismiss, store and show order as the fallback above, but for
        // app.dialog2 configs mapped by DialogConfigMapper and shown under each config's own tag.
        ViewUtil.dismissDialog(currentDialog)
        val dialog = DialogConfigMapper.create(galleRelKeyDialogConfig)
        currentDialog = dialog
        currentDialog?.show(activity.supportFragmentManager, galleRelKeyDialogConfig.tag)
    }

    /**
     * Dismisses the stored dialog first, then routes by item: the two singleton items match by
     * equality and the described items by type.
     */
    fun showDialog(dialogType: CarDetailItem) {
        ViewUtil.dismissDialog(currentDialog)
        when (dialogType) {
            CarDetailItem.ClaimsItem -> showSubmitClaimDialog(dialogType)
            CarDetailItem.ActiveTripItem -> showUnableToInspectDialog(dialogType)
            is CarDetailItem.BatteryDescription -> showBatteryDialog(dialogType)
            is CarDetailItem.FuelInfoDescription -> showLastUpdatedDialog(dialogType)
        }
    }

    companion object
}

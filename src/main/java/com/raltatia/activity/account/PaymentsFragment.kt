/*
 * Shows the user's payment methods in a ListView that runs in one of two modes, switched from the
 * options menu. In normal mode a tap sets the default card through setDefaultCard. In edit mode
 * (adapter.useDiscardMark) a tap opens a confirm dialog, whose result comes back through
 * onActivityResult with request code 1009 and leads to a delete and then a reload. The user object
 * holds the payments and drives refresh(); after a change it is written back as JSON into the
 * activity intent's "user" extra and announced on EventBus. Analytics are recorded on resume and
 * on back or home presses when the screen was opened from checkout.
 */
package com.raltatia.activity.account

import org.greenrobot.eventbus.Subscribe

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.lifecycle.lifecycleScope
import app.events.AuthEvent
import app.events.AuthEventBus
import com.raltatia.activity.ActionDialog
import com.raltatia.activity.BackPressListener
import com.raltatia.activity.HomeButtonIntentProvider
import com.raltatia.activity.LoadingDialogFragment
import com.raltatia.activity.search.CheckoutActivity
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.Payment
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.raltatia.api_old.getaround3.model.protocol.PaymentCollectionResponse
import com.raltatia.core.analytics.AnalyticsCategory
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.core.analytics.AnalyticsScreen
import com.raltatia.core.network.error.RetrofitError
import app.common2.AppConstants
import app.common2.EventBus
import app.rental.model.PaymentDefaultChangedEvent
import app.rental.model.PaymentsUpdatedEvent
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.network2.RetrofitCallback
import app.di3.SnackbarUtils

/**
 * Lists the user's payment methods and lets users change their default
 * payment or add or delete a payment.
 */
class PaymentsFragment :
    HiltPaymentsFragment(),
    HomeButtonIntentProvider,
    BackPressListener {
  /**
   * Holds the payments that refresh() displays; stays null until the "user" intent extra is read
   * or listPayments succeeds.
   */
  var user: SmallUser? = null

  /**
   * Receives an AuthEvent.LoadingEvent once the default payment has changed.
   */
  @Inject
  lateinit var eventBus: AuthEventBus

  private lateinit var listView: ListView
  private lateinit var adapter: PaymentAdapter
  /**
   * Index of the row holding the default card. It is set by refresh() and updateDefaultCard(), and
   * is used to restore the previous selection when a default change is rejected or fails.
   */
  private var checkedPosition = ListView.INVALID_POSITION
  private var addMenuItem: MenuItem? = null
  private var editMenuItem: MenuItem? = null
  private var doneMenuItem: MenuItem? = null
  /**
   * strain and source come from the activity intent in onCreate and are used only for analytics
   * properties.
   */
  private var strain: String? = null
  private var source: String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Without this, onCreateOptionsMenu is never called and the add, edit and done items never
    // appear.
    setHasOptionsMenu(true)

    val intent = activity?.intent
    intent?.run {
      strain = getStringExtra("strain")
      source = getStringExtra("source")
    }

    // Report success to a caller that started this screen for a result.
    activity?.run {
      // Set once at creation, so a caller that started this screen for a result gets RESULT_OK
      // whatever the user does here.
      if (callingActivity != null) {
        setResult(Activity.RESULT_OK)
      }
    }

    // Tracking for this view is done in onResume().
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val view = inflater.inflate(R.layout.fragment_payments, container, false) as ListView
    listView = view
    adapter = PaymentAdapter(requireContext(), R.layout.payment_editable)
    listView.adapter = adapter
    // The mode decides the action: edit mode asks to delete the tapped payment, normal mode makes
    // it the default.
    listView.onItemClickListener = AdapterView.OnItemClickListener { parent, v, position, id ->
      if (adapter.useDiscardMark) {
        confirmDeletePayment(position)
      } else {
        setAsDefaultPayment(position)
      }
    }

    // Use the user passed in the intent, if any.
    requireActivity().intent.getStringExtra("user")?.let { userString ->
      user = AppConstants.gson.fromJson(userString, SmallUser::class.java)
    }

    // Must run after listView and adapter are assigned, because refresh() uses both.
    init()
    return listView
  }

  /**
   * Loads the payments unless a user is already known.
   */
  private fun init() {
    // A user from the intent already carries its payments, so they are shown without a network
    // call.
    if (user != null) {
      refresh()
    } else {
      getaroundConnector
          .listPayments(object : RetrofitCallback<PaymentCollectionResponse> {
            override fun success(paymentsResponse: PaymentCollectionResponse?) {
              if (user == null) {
                user = SmallUser()
              }
              user?.payments = paymentsResponse?.payments
              refresh()
            }

            override fun failure(error: RetrofitError) {
              error?.let { showRetrofitErrorSnackBar(it) }
            }
          })
    }
  }

  /**
   * Tracks the analytics event on the home button as well as on back.
   */
  override fun getHomeButtonIntent(): Intent {
    trackPaymentOptions()
    // Go back to checkout with the current extras.
    val activity: Activity? = activity
    val intent = Intent(activity, CheckoutActivity::class.java)
    if (activity != null) {
      // Copies every extra, including the "user" JSON kept current by updateDefaultCard and
      // PaymentsRefreshCallback, so checkout sees the updated payments.
      intent.replaceExtras(activity.intent)
    }
    return intent
  }

  @Subscribe
  fun onPaymentsUpdatedEvent(paymentsUpdatedEvent: PaymentsUpdatedEvent) {
    // Ignored until a user exists; init() handles the first load.
    if (user == null) {
      return
    }
    user?.payments = paymentsUpdatedEvent.response?.payments
    refresh()
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.fragment_payments, menu)
    addMenuItem = menu.findItem(R.id.action_add)
    editMenuItem = menu.findItem(R.id.action_edit)
    doneMenuItem = menu.findItem(R.id.action_done)
    // The menu may be created after refresh() has already run, so visibility is synced here too.
    updateMenuItems()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.action_add -> openAddPayment()
      R.id.action_done -> {
        // Leaving edit mode: refresh() switches back to single choice and re-checks only the
        // default row.
        adapter.useDiscardMark = false
        refresh()
      }
      R.id.action_edit -> {
        adapter.useDiscardMark = true
        refresh()
      }
      else -> return super.onOptionsItemSelected(item)
    }
    return true
  }

  private fun openAddPayment() {
    val activity: Activity = activity ?: return
    val intent = Intent(activity, AddPaymentActivity::class.java)
    intent.replaceExtras(activity.intent)
    intent.putExtra("className", PaymentsActivity::class.java.name)
    startActivity(intent)
  }

  private fun confirmDeletePayment(position: Int) {
    // The !! throws if the adapter has no payment at this position.
    val payment: Payment? = adapter.getItem(position)

    // Confirm deletion
    val message = getStringSafely(R.string.confirm_delete_payment, getCardTitle(requireContext(), payment!!))
    val dialog = ActionDialog.createWithMessage(message)

    val args = dialog.arguments
    // The position is stored in the dialog arguments; onActivityResult reads it back from the
    // "position" extra of the result data.
    args?.putInt("position", position)

    // Request code 1009 routes the dialog's result to the matching branch of onActivityResult.
    dialog.setTargetFragment(this, 1009)

    fragmentManager?.run {
      dialog.show(this, "Confirm delete payment")
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      1009 -> {
        if (resultCode != Activity.RESULT_OK) {
          return
        }

        // Defaults to -1 when the extra is missing, and is null when there is no data at all.
        val position = data?.getIntExtra("position", -1)
        // Rejects out-of-range positions: with 3 payments, -1 and 3 both return early, while 0 to
        // 2 go on.
        position.run {
          if (this != null) {
            if (this < 0) {
              return
            } else if (this >= adapter.count) {
              return
            }
          }
        }

        // Prevent deleting only payment method
        val onlyOnePayment = user?.payments?.size == 1
        if (onlyOnePayment) {
          view?.let {
            SnackbarUtils.makeShort(activity, it, R.string.cannot_delete_only_payment_method)
          }
          return
        }

        // The loading dialog stays up until the delete fails or PaymentsRefreshCallback dismisses
        // it after the reload.
        val dialog = LoadingDialogFragment.newInstance(R.string.submitting)

        val deleteCallback = object : RetrofitCallback<Void> {
          override fun success(v: Void?) {
            // The dialog is handed on rather than dismissed, so it covers both the delete and the
            // reload.
            fetchPayments(dialog)
          }

          override fun failure(error: RetrofitError) {
            dialog.dismiss()
            error?.let { showRetrofitErrorSnackBar(it) }
          }
        }

        fragmentManager?.run {
          dialog.show(this, "Submit delete payment")
        }

        position?.let {
          val payment: Payment? = adapter.getItem(it)
          getaroundConnector.deletePayment(payment?.payment_id, deleteCallback)
        }
      }
      else -> super.onActivityResult(requestCode, resultCode, data)
    }
  }

  /**
   * Copies the list's checked row into the payment flags. For example, with row 2 checked among 3
   * payments, payments[2].default_card becomes 1, the others become 0, and checkedPosition becomes
   * 2. The user is then serialized into the activity intent's "user" extra, which onCreateView and
   * the home intent read.
   */
  private fun updateDefaultCard() {
    user?.run {
      val length = payments.size
      for (i in 0 until length) {
        val payment = payments[i]

        // Mark the newly selected one.
        if (listView.isItemChecked(i)) {
          checkedPosition = i
          payment.default_card = 1
        } else {
          payment.default_card = 0
        }
      }
    }

    val activity: Activity? = activity
    activity.run {
      if (this != null && !isFinishing) {
        // The JSON is built only when the activity has an intent; otherwise null is stored through
        // the safe call.
        val userString = intent?.let {
          AppConstants.gson.toJson(user)
        }
        intent?.putExtra("user", userString)
      }
    }
  }

  /**
   * Finishes a reload: dismisses the loading dialog, replaces the user's payments, persists them
   * to the intent, posts PaymentsUpdatedEvent, and redraws.
   */
  private class PaymentsRefreshCallback(
    private val dialog: LoadingDialogFragment,
    private val fragment: PaymentsFragment
  ) : RetrofitCallback<PaymentCollectionResponse> {
    override fun success(response: PaymentCollectionResponse?) {
      dialog.dismiss()

      if (fragment.user == null) {
        fragment.user = SmallUser()
      }
      fragment.user?.payments = response?.payments

      val activity = fragment.activity
      if (activity != null && !activity.isFinishing) {
        val userString = activity.intent?.let {
          AppConstants.gson.toJson(fragment.user)
        }
        activity.intent?.putExtra("user", userString)
      }

      // Broadcast for other activities / fragments to be able to capture the event.
      EventBus.post(PaymentsUpdatedEvent(response))
      fragment.refresh()
    }

    override fun failure(error: RetrofitError) {
      dialog.dismiss()
      error?.let { fragment.showRetrofitErrorSnackBar(it) }
    }
  }

  private fun fetchPayments(dialog: LoadingDialogFragment) {
    // Reload the payments; the callback updates the user and posts the change
    val callback: RetrofitCallback<PaymentCollectionResponse> = PaymentsRefreshCallback(dialog, this)
    getaroundConnector.listPayments(callback)
  }

  private fun refresh() {
    // Edit mode uses multiple choice so every row can show as checked; normal mode allows one
    // checked row.
    listView.choiceMode = if (adapter.useDiscardMark)
      ListView.CHOICE_MODE_MULTIPLE
    else
      ListView.CHOICE_MODE_SINGLE
    // Clears and refills the adapter in the order of user.payments, which setAsDefaultPayment
    // relies on when it indexes by position.
    adapter.clear()

    val user = user
    user?.run {
      if (user.payments != null) {
        user.payments.run {
          for (i in 0 until size) {
            val payment = get(i)
            // If several payments have default_card 1, the last one wins; if none does,
            // checkedPosition keeps its previous value.
            if (payment.default_card != null && payment.default_card == 1) {
              checkedPosition = i
            }

            // In normal mode with the default at index 1 of 3, only row 1 is checked; in edit mode
            // all rows are checked.
            val checked = checkedPosition == i || adapter.useDiscardMark
            listView.setItemChecked(i, checked)
          }
        }

        adapter.addAll(user.payments)

        // The menu is only synced when there is a payments list to show.
        updateMenuItems()
      }
      Unit
    }
  }

  /**
   * Add and done appear only in edit mode, edit only outside it; before the menu exists the items
   * are null and nothing changes.
   */
  private fun updateMenuItems() {
    addMenuItem?.let {
      it.isVisible = adapter.useDiscardMark
    }
    editMenuItem?.let {
      it.isVisible = !adapter.useDiscardMark
    }
    doneMenuItem?.let {
      it.isVisible = adapter.useDiscardMark
    }
  }

  private class SetDefaultPaymentCallback(
    private val selected: Payment?,
    private val fragment: PaymentsFragment
  ) : RetrofitCallback<Payment> {
    override fun success(payment: Payment?) {
      // The change counts only if the server returns the selected payment marked as default.
      // Otherwise the row at checkedPosition is checked again, which still points at the old
      // default because updateDefaultCard has not run yet.
      if (payment == null || payment.default_card != 1 || payment.payment_id != selected?.payment_id) {
        // Restore the previous selection
        fragment.listView.setItemChecked(fragment.checkedPosition, true)
      } else {
        // updateDefaultCard reads the row that setAsDefaultPayment already checked, so the flags
        // match the user's tap.
        fragment.updateDefaultCard()

        // Broadcast for other activities / fragments to be able to capture the event.
        EventBus.post(PaymentDefaultChangedEvent(selected))

        // emit is launched in lifecycleScope, so it is tied to the fragment's lifecycle.
        fragment.lifecycleScope.launch {
          fragment.eventBus
            .emit(AuthEvent.LoadingEvent)
        }
      }
    }

    override fun failure(error: RetrofitError) {
      error?.let { fragment.showRetrofitErrorSnackBar(it) }

      // Re-checks the previous default row, undoing the optimistic check made before the request.
      fragment.listView.setItemChecked(fragment.checkedPosition, true)
    }
  }

  private fun setAsDefaultPayment(position: Int) {
    val payment: Payment? = user?.payments?.get(position)
    val callback = SetDefaultPaymentCallback(payment, this)
    // Checks the row before the request; in single choice mode this unchecks the old default until
    // the callback confirms or reverts.
    listView.setItemChecked(position, true)

    getaroundConnector.setDefaultCard(payment?.payment_id, callback)
  }

  override fun onBackPressed() {
    trackPaymentOptions()
  }

  private fun trackPaymentOptions() {
    // Records only when the screen was opened with source equal to the checkout category name.
    source?.takeIf {
      it == AnalyticsCategory.CHECKOUT.categoryName
    }?.run {
      val properties: MutableMap<AnalyticsProperty, String> = HashMap()
      properties.run {
        // An empty or missing strain is reported as "carshare".
        val use = if (TextUtils.isEmpty(strain)) "carshare" else strain
        use?.let {
          this[AnalyticsProperty.USE] = it
        }

        user?.run {
          payments?.run {
            // PAYMENT_METHOD is "credit_card" with at least one payment and "None" for an empty
            // list; it is left out when the user or the list is null.
            val hasPayment = !size.equals(0)
            val paymentMethod = if (hasPayment)
              "credit_card" else "None"

            properties[AnalyticsProperty.PAYMENT_METHOD] = paymentMethod
          }
        }
      }
      analyticsManager.recordEvent(
        AnalyticsEvent.CHECKOUT_PAYMENT_OPTIONS_BACK_BUTTON_TAPPED,
          properties)
    }
  }

  override fun onResume() {
    super.onResume()
    // analytics
    source?.takeIf {
      it == AnalyticsCategory.CHECKOUT.categoryName
    }?.run {
      val properties: MutableMap<AnalyticsProperty, String> = HashMap()
      properties.run {
        val use = if (TextUtils.isEmpty(strain)) "carshare" else strain
        use?.let {
          this[AnalyticsProperty.USE] = it
        }

        user?.run {
          payments?.run {
            val hasPayment = !size.equals(0)
            val paymentMethod = if (hasPayment)
              "credit_card" else "None"

            properties[AnalyticsProperty.PAYMENT_METHOD] = paymentMethod
          }
        }
      }

      analyticsManager.recordScreen(AnalyticsScreen.CHECKOUT_PAYMENT_OPTIONS, properties)
    }
  }
}

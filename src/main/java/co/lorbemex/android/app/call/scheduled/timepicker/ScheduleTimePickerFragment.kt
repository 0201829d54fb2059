/*
 * Shows the available time slots for a scheduled call and passes the user's choice to a
 * TimeSlotsPresenter. onCreate reads the deflection type from the arguments and builds the
 * presenter with this fragment as its CallActivityView. onCreateView wires picker selections to
 * setProgress and the next button to showProgress, and onResume starts the presenter. The
 * presenter answers through the view callbacks. These switch between a loading state, an error
 * text and the picker, enable the next button, or move on to PhoneNumberInputFragment with the
 * chosen time and the same deflection type.
 */
package co.lorbemex.android.app.call.scheduled.timepicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import co.lorbemex.android.CallActivityView
import co.lorbemex.android.CallCreateType
import co.lorbemex.android.ProgressView
import co.lorbemex.android.R
import co.lorbemex.android.TimeSlotsPresenter
import co.lorbemex.android.UjetBaseFragment
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.libs.FancyButtons.FancyButton
import co.lorbemex.android.libs.picker.Picker
import co.lorbemex.android.libs.picker.PickerSettings
import java.util.Date
import co.lorbemex.android.ServiceLocator

/**
 * Lets the user pick a time slot for a scheduled call.
 */
class ScheduleTimePickerFragment @Keep constructor() : UjetBaseFragment(), CallActivityView {

    /**
     * Created in onCreate only when a context is available. Every call into it is null-safe, so
     * without it, clicks and resume are ignored.
     */
    private var presenter: ProgressView? = null
    private var picker: Picker? = null
    private var stateView: TextView? = null
    private var nextButton: FancyButton? = null
    private var progressBar: ProgressBar? = null
    /**
     * Read from the arguments set by newInstance and passed on unchanged to the phone number
     * screen; it may be null.
     */
    private var deflectionType: String? = null

    override fun isEnabled(): Boolean {
        return isAdded
    }

    /**
     * Replaces this fragment under the tag PhoneNumberInputFragment. It forwards the stored
     * deflection type along with the call type and the possibly null scheduled time.
     */
    override fun showCallInfo(callCreateType: CallCreateType, scheduledTime: Date?) {
        UjetUtils.replaceFragment(
            this,
            PhoneNumberInputFragment.factory.newScheduledInstance(callCreateType, deflectionType, scheduledTime),
            "PhoneNumberInputFragment"
        )
    }

    override fun showCallEnded() {
        // Within this class, this is the only place that re-enables the next button after
        // onCreateView disables it.
        nextButton?.isEnabled = true
    }

    override fun showCallError() {
        activity?.run {
            // The intent is read before finish so a UjetActivity can be restarted with its
            // original extras. Other hosts fall back to UjetInternal.startUjetActivity.
            val currentIntent = intent
            finish()
            // re-start current activity
            if (this is UjetActivity) {
                startActivity(currentIntent)
            } else {
                UjetInternal.startUjetActivity()
            }
        }
    }

    override fun hideCallUi() {
        activity?.let {
            Toast.makeText(
                it, R.string.ujet_menu_updated_alert,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Shows the common error text in the state view and hides the progress bar and picker. This is
     * one of three exclusive states, alongside showCallWaiting and showItems.
     */
    override fun showCallUi() {
        stateView?.visibility = View.VISIBLE
        stateView?.setText(R.string.ujet_common_error)
        progressBar?.visibility = View.INVISIBLE
        picker?.visibility = View.INVISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        deflectionType = arguments?.getString(SCHEDULE_CALL_DEFLECTION_TYPE_KEY)
        context?.let { context ->
            presenter = TimeSlotsPresenter(
                context, chatManager, callManager, this,
                ServiceLocator.provideExecutor(),
                ServiceLocator.createSettingsStore(context),
                ServiceLocator.createCallSession(context)
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.ujet_menu_exit, menu)
    }

    /**
     * Loading state: the state view and progress bar are visible and the picker is hidden.
     */
    override fun showCallWaiting() {
        stateView?.visibility = View.VISIBLE
        stateView?.setText(R.string.ujet_common_loading)
        progressBar?.visibility = View.VISIBLE
        picker?.visibility = View.INVISIBLE
    }

    /**
     * Builds fresh picker settings on every call, so a new list replaces the old one. For example,
     * three items with selectedIndex 2 preselect the last item. Styling is reapplied after
     * setSettings, and then only the picker stays visible.
     */
    override fun showItems(items: Array<String>, selectedIndex: Int) {
        val builder = PickerSettings.Builder()
        builder.accentColor = getSettingsManager().accentColor
        builder.items = items.asList()
        builder.selectedIndex = selectedIndex
        picker?.setSettings(PickerSettings(builder))
        picker?.let { UjetUtils.stylePicker(getSettingsManager(), it) }
        picker?.visibility = View.VISIBLE
        stateView?.visibility = View.INVISIBLE
        progressBar?.visibility = View.INVISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ujet_fragment_single_choice, container, false)
        UjetUtils.applyBackground(getSettingsManager(), view)

        picker = view.findViewById(R.id.picker)
        // Both overloads forward only the position to the presenter; index and valueResult are
        // ignored.
        picker?.setOnClickItemPickerListener(object : Picker.OnClickItemPickerListener {
            override fun onItemPicked(index: Int, position: Int, valueResult: String) {
                presenter?.setProgress(position)
            }

            override fun onItemPicked(position: Int) {
                presenter?.setProgress(position)
            }
        })

        val titleView = view.findViewById<TextView>(R.id.title_view)
        UjetUtils.applyTypeface(getSettingsManager(), titleView)
        titleView.setTextColor(getSettingsManager().primaryTextColor())
        titleView.text = getString(R.string.ujet_schedule_time_title)

        val descriptionView = view.findViewById<TextView>(R.id.description)
        UjetUtils.applyTypeface(getSettingsManager(), descriptionView)
        descriptionView.setTextColor(getSettingsManager().secondaryTextColor())
        descriptionView.setText(R.string.ujet_schedule_time_description)

        nextButton = view.findViewById<FancyButton>(R.id.next_button)?.apply {
            // Starts disabled each time the view is built, so a recreated view waits for
            // showCallEnded again.
            isEnabled = false
            setText(getString(R.string.ujet_common_next))
            UjetUtils.stylePrimaryButton(getSettingsManager(), this)
            setOnClickListener { presenter?.showProgress() }
        }

        stateView = view.findViewById<TextView>(R.id.state)?.apply {
            setTextColor(getSettingsManager().secondaryTextColor())
        }

        progressBar = view.findViewById(R.id.progressBar)
        // Needed so that onCreateOptionsMenu runs; that method clears any existing items before
        // inflating the exit menu.
        setHasOptionsMenu(true)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clears the view references so presenter callbacks do nothing while the view is gone,
        // instead of touching destroyed widgets.
        picker = null
        nextButton = null
        stateView = null
        progressBar = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Exit closes the whole activity, while the home button only pops this fragment off the
        // back stack.
        return if (item.itemId == R.id.ujet_menu_item_exit) {
            activity?.finish()
            true
        } else if (item.itemId == android.R.id.home) {
            parentFragmentManager.popBackStack()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()

        presenter?.start()
    }

    companion object {
        private const val SCHEDULE_CALL_DEFLECTION_TYPE_KEY = "schedule_call_deflection_type"

        /**
         * A null deflection type is stored as is and read back as null in onCreate.
         */
        fun newInstance(deflectionType: String?) = ScheduleTimePickerFragment().apply {
            arguments = Bundle().apply {
                putString(SCHEDULE_CALL_DEFLECTION_TYPE_KEY, deflectionType)
            }
        }
    }
}

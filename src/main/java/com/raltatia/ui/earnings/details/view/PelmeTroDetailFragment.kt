/*
 * Shows one monthly earnings statement at a time and lets the user step between statements with
 * buttons or horizontal swipes. onCreate builds an activity-scoped OwnerEarningsViewModel from the
 * hosting intent's extras, and onCreateView then observes it, so onCreate must have set it first.
 * bindStatementState renders each result and sets the enabled state of the navigation icons.
 * goToPreviousStatement and goToNextStatement read those icons back, so buttons and swipes follow
 * the same flags.
 */
package com.raltatia.ui.earnings.details.view

import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import com.raltatia.activity.BackPressListener
import com.raltatia.activity.HomeButtonIntentProvider
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.api_old.getaround3.model.protocol.MonthlyStatementResponse
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.util.ViewUtil
import com.raltatia.widget.SwitchingPaneFrameLayout
import ext.hide
import app.ext.scrollToTop
import ext.show
import kotlin.math.abs
import app.statement.StatementDisplayLineItem
import app.statement.StatementDisplayResult
import app.statement.StatementLineType
import viewmodel.OwnerEarningsViewModel
import viewmodel.OwnerEarningsViewModelFactory

class PelmeTroDetailFragment : PelmeTroDetailBaseFragment(), HomeButtonIntentProvider, BackPressListener {

    companion object

    /**
     * Set in onCreate; if onCreate returned early because an extra was missing, reading it throws.
     */
    private lateinit var viewModel: OwnerEarningsViewModel
    private lateinit var rootView: SwitchingPaneFrameLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_owner_earnings_detail, container, false) as SwitchingPaneFrameLayout

        // The view lifecycle owner stops delivery once the view is destroyed, so results are not
        // bound to a destroyed view.
        viewModel.statementResult.observe(viewLifecycleOwner) {
            bindStatementState(it)
        }

        val gestureDetector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(
                e1: MotionEvent,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                try {
                    // A fling with more than 250 px of vertical travel is treated as a scroll and
                    // ignored.
                    if (abs(e1.y - e2.y) > 250) return false
                    // Example: a fling from x=500 to x=300 (200 > 120) at 600 px/s moves left and
                    // shows the previous statement; the mirror motion shows the next. Exceptions
                    // here are swallowed.
                    if (e1.x - e2.x > 120 && abs(velocityX) > 400) goToPreviousStatement()
                    else if (e2.x - e1.x > 120 && abs(velocityX) > 400) goToNextStatement()
                } catch (exc: Exception) {
                }
                // SimpleOnGestureListener returns false, so the fling is not reported as consumed.
                return super.onFling(e1, e2, velocityX, velocityY)
            }
        })
        // Only touches on the content pane reach the detector, and its result decides whether the
        // touch is consumed.
        rootView.findViewById<View>(R.id.content)!!.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<View>(R.id.previous_statement_button).setOnClickListener { goToPreviousStatement() }
        requireView().findViewById<View>(R.id.next_statement_button).setOnClickListener { goToNextStatement() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Expected to receive a list of statements and the position it should load
        val statements =
            ViewUtil.getListExtra(activity?.intent, "statements", MonthlyStatementResponse::class.java) ?: return
        // When absent, the position defaults to 0, the first statement.
        val startingPosition = activity?.intent?.getIntExtra("statementPosition", 0) ?: 0
        val cars = ViewUtil.getListExtra(activity?.intent, "cars", SmallCar::class.java) ?: return
        // Scoping to the activity keeps one view model for its lifetime; the factory arguments
        // take effect only when no instance exists yet.
        viewModel = ViewModelProvider(
            activity!!,
            OwnerEarningsViewModelFactory(
                activity!!.application,
                analyticsManager,
                statements,
                startingPosition,
                cars
            )
        )
            .get(OwnerEarningsViewModel::class.java)
    }

    /**
     * The home button is handled like back: it records the analytics event and returns null
     * instead of an intent.
     */
    override fun getHomeButtonIntent(): Intent? {
        onBackPressed()
        return null
    }

    /**
     * The hosting activity calls this after its own back handling; it only records the event.
     */
    override fun onBackPressed() {
        analyticsManager.recordEvent(AnalyticsEvent.EARNINGS_REPORT_BACK_BUTTON_TAPPED)
    }

    private fun goToPreviousStatement() {
        // The icon's enabled state mirrors isPreviousMonthAvailable from the last bound result, so
        // nothing happens when no earlier month was available.
        if (requireView().findViewById<ImageView>(R.id.previous_statement_icon).isEnabled) {
            viewModel.showPreviousStatement()
        }
    }

    private fun goToNextStatement() {
        if (requireView().findViewById<ImageView>(R.id.next_statement_icon).isEnabled) {
            viewModel.showNextStatement()
        }
    }

    private fun bindStatementState(statementResult: StatementDisplayResult?) {
        // A null result leaves the current pane and views unchanged.
        if (statementResult == null) {
            return
        }

        rootView.showPane(R.id.content)

        val v = requireView()
        val sdHeader = v.findViewById<TextView>(R.id.sd_header)
        sdHeader.text = statementResult.month
        v.findViewById<TextView>(R.id.sd_date_range).text = statementResult.dateRange
        val sdScroller = v.findViewById<ScrollView>(R.id.sd_scroller)
        // Each bind resets the scroll position, so a newly shown statement starts at the top.
        sdScroller.scrollToTop()
        if (statementResult.isMonthAvailable) {
            val sdMonthContainer = v.findViewById<Group>(R.id.statement_available_group)
            sdMonthContainer.show()
            sdHeader.isEnabled = true

            v.findViewById<TextView>(R.id.no_reports).hide()

            // The previous-statement controls follow isPreviousMonthAvailable and the next-statement
            // controls follow isNextMonthAvailable.
            v.findViewById<ImageView>(R.id.previous_statement_icon).isEnabled =
                statementResult.isPreviousMonthAvailable
            v.findViewById<View>(R.id.previous_statement_button).isEnabled =
                statementResult.isPreviousMonthAvailable

            v.findViewById<ImageView>(R.id.next_statement_icon).isEnabled =
                statementResult.isNextMonthAvailable
            v.findViewById<View>(R.id.next_statement_button).isEnabled =
                statementResult.isNextMonthAvailable

            v.findViewById<TextView>(R.id.sd_last).text = statementResult.paidOn
            v.findViewById<TextView>(R.id.sd_earnings).text = statementResult.earnings

            // Rows are rebuilt only when line items are present.
            statementResult.lineItems?.let {
                val items = v.findViewById<LinearLayout>(R.id.earnings_item_container)
                populateLineItems(items, it, statementResult.carNames)
            }
        } else {
            // With no month data, the navigation icons keep their enabled state from the previous
            // bind.
            v.findViewById<Group>(R.id.statement_available_group).hide()

            v.findViewById<TextView>(R.id.no_reports).show()

            sdHeader.isEnabled = false
        }
    }

    private fun populateLineItems(
        itemContainer: ViewGroup,
        items: List<StatementDisplayLineItem>,
        carNames: String?
    ) {
        // The container is cleared first, so a rebind replaces the rows instead of appending to
        // them.
        itemContainer.removeAllViews()
        val inflater = LayoutInflater.from(itemContainer.context)
        for (item in items) {
            // Example: a TOTAL item gets the total layout, and any type not listed falls back to
            // the plain row.
            val layoutId = when (item.displayType) {
                StatementLineType.TOTAL -> R.layout.earnings_total_line_item
                StatementLineType.GROUP_BOLD_TOTAL -> R.layout.earnings_bold_line_item
                StatementLineType.GROUP_HEADER -> R.layout.earnings_header_line_item
                else -> R.layout.earnings_line_item
            }
            // attachToRoot is false, so the container supplies the layout params while addView
            // sets the order.
            val itemView = inflater.inflate(
                layoutId,
                itemContainer,
                false
            )
            // Safe calls let a layout omit the name or total view; that field is then skipped.
            itemView.findViewById<TextView>(R.id.line_item_name)?.let {
                it.text = item.name
            }
            // A null total leaves the total view showing its layout default.
            item.total?.let { total ->
                itemView.findViewById<TextView>(R.id.line_item_total)?.let {
                    it.text = ViewUtil.getPriceText(itemContainer.context, total)
                }
            }
            itemContainer.addView(itemView)
        }
        // Car names, when present, are added after all line items as a footer row.
        carNames?.let {
            val footerView = inflater.inflate(
                R.layout.earnings_car_footer,
                itemContainer,
                false
            ) as TextView
            footerView.text = it
            itemContainer.addView(footerView)
        }
    }
}

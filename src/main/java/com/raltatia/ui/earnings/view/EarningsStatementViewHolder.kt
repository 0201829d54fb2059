/*
 * Binds a monthly statement into a row with its month, paid-on date and total earnings;
 * StatementAdapter uses it for PAID statements. create() inflates the row, the init block binds
 * the three text views, and bind() expects ends_on and paid_on that both parse with
 * DateUtils.isoDateFormat.
 */
package com.raltatia.ui.earnings.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.protocol.MonthlyStatementResponse
import com.raltatia.util.ViewUtil
import app.common.DateUtils
import org.joda.time.DateTime

class EarningsStatementViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    @BindView(R.id.paid_date) lateinit var paidDateText: TextView

    @BindView(R.id.month) lateinit var monthText: TextView

    @BindView(R.id.total_earnings) lateinit var earningsText: TextView
    fun bind(statement: MonthlyStatementResponse) {
        val dateFormat = DateUtils.isoDateFormat
        val endsOn: DateTime = dateFormat.parseDateTime(statement.ends_on)
        // Both dates are parsed with the same ISO date format. The paid-on date then goes through
        // DateUtils.longDateFormat before it fills the paid-on template.
        val paidOn = dateFormat.parseDateTime(statement.paid_on)
        // The month shown comes from ends_on, not starts_on, printed as the full month name
        // followed by the year.
        monthText.setText(endsOn.toString("MMMMMMMM YYYY"))
        paidDateText.setText(itemView.getContext()
                .getString(R.string.paid_on_template, DateUtils.longDateFormat.print(paidOn)))
        // ViewUtil.getPriceText turns total_earnings into display text using the row's context.
        earningsText.setText(ViewUtil.getPriceText(itemView.getContext(), statement.total_earnings))
    }

    companion object {
        fun create(parent: ViewGroup): com.raltatia.ui.earnings.view.EarningsStatementViewHolder {
            val view: View = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.earnings_statement_item, parent, false)
            return com.raltatia.ui.earnings.view.EarningsStatementViewHolder(view)
        }
    }

    init {
        ButterKnife.bind(this, view)
    }
}

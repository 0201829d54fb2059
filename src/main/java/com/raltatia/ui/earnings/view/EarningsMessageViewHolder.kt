/*
 * Binds a monthly statement into a row that shows the month its period ends in and a message
 * chosen by the statement's status. StatementAdapter builds it through create(), and the init
 * block binds both text views so bind() can fill them.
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
import app.common.DateUtils
import org.joda.time.DateTime

class EarningsMessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    @BindView(R.id.month) lateinit var monthText: TextView

    @BindView(R.id.message) lateinit var messageText: TextView
    fun bind(statement: MonthlyStatementResponse) {
        val endsOn: DateTime = DateUtils.isoDateFormat.parseDateTime(statement.ends_on)
        monthText.setText(endsOn.toString("MMMMMMMM YYYY"))
        val resId: Int
        // IN_PROGRESS and PENDING each get their own message; any other status, including null,
        // falls back to the empty message.
        resId = if ("IN_PROGRESS" == statement.status) {
            R.string.earnings_in_progress_msg
        } else if ("PENDING" == statement.status) {
            R.string.earnings_pending_msg
        } else {
            R.string.earnings_empty_msg
        }
        messageText.setText(resId)
    }

    companion object {
        fun create(parent: ViewGroup): com.raltatia.ui.earnings.view.EarningsMessageViewHolder {
            val view: View = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.earnings_message_item, parent, false)
            return com.raltatia.ui.earnings.view.EarningsMessageViewHolder(view)
        }
    }

    init {
        ButterKnife.bind(this, view)
    }
}

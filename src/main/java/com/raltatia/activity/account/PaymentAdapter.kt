/*
 * Shows each Payment as a checkable row with a card description and a card-type icon, and the
 * useDiscardMark flag picks either a discard icon or a radio button as every row's check mark.
 */
package com.raltatia.activity.account

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.Payment
import com.raltatia.util.ViewUtil

class PaymentAdapter(context: Context, resource: Int) : ArrayAdapter<Payment?>(
    context, resource
) {
    @JvmField
    var useDiscardMark = false

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        convertView = super.getView(position, convertView, parent)

        // The cast fails unless the adapter's resource layout inflates to a CheckedTextView.
        val checkedView = convertView as CheckedTextView

        val paymentMethod = getItem(position)

        checkedView.text = getCardDescription(parent.context, paymentMethod!!)

        checkedView.setCompoundDrawablesWithIntrinsicBounds(
            ViewUtil.getCardIcon(paymentMethod), 0, 0, 0
        )

        // The check mark is set on every bind because recycled rows keep their previous drawable.
        if (useDiscardMark) checkedView.setCheckMarkDrawable(R.drawable.ic_content_discard)
        else checkedView.setCheckMarkDrawable(R.drawable.radio_button)

        return checkedView
    }
}

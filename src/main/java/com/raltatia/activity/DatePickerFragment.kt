/*
 * Shows a themed date-picker dialog that opens on a given Joda date and sends the picked date to
 * its target fragment through onActivityResult. newInstance puts the start date in a field rather
 * than in the arguments. onSaveInstanceState therefore writes it out as a string, and
 * onCreateDialogImpl parses it back after recreation before it builds the picker.
 */
package com.raltatia.activity

import datetime.dateFormatter
import datetime.dateParser
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import app.common.DateUtils
import com.raltatia.android.R
import com.raltatia.util.ViewUtil
import com.raltatia.widget.ThemedDialogFragment
import org.joda.time.DateTime

class DatePickerFragment : ThemedDialogFragment() {
    /**
     * Start date, set by newInstance or restored from saved state; it must be non-null before the
     * dialog is built, because onCreateDialogImpl dereferences it with !!.
     */
    private var selectedDate: DateTime? = null

    override fun onCreateDialogImpl(savedInstanceState: Bundle?): Dialog {
        if (savedInstanceState != null) {
            // Saved state replaces the value from newInstance, because that plain field assignment
            // does not survive fragment recreation.
            selectedDate =
                dateParser().parse(savedInstanceState.getString("dateTime"))
        }
        // Without a target fragment the picked date is dropped.
        val listener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            if (targetFragment == null) return@OnDateSetListener
            val data = Intent()
            // The month is passed on zero-based, as the picker gives it: picking March sends 2,
            // not Joda's 3.
            data.putExtra("year", year)
            data.putExtra("month", month)
            data.putExtra("day", day)
            targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
        }
        // DatePickerDialog months are zero-based, Joda months start at 1
        val datePicker = DatePickerDialog(
            requireActivity(),
            listener,
            selectedDate!!.year,
            selectedDate!!.monthOfYear - 1,
            selectedDate!!.dayOfMonth
        )
        // The title comes from the titleId argument and is tinted with the accent colour.
        datePicker.setTitle(
            ViewUtil.colorText(
                requireActivity(),
                getStringSafely(arguments!!.getInt("titleId")),
                R.color.accent
            )
        )
        return datePicker
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The date is stored under the same key that onCreateDialogImpl reads back with the
        // matching parser.
        outState.putString("dateTime", dateFormatter().format(selectedDate))
    }

    companion object {
        fun newInstance(titleId: Int, dateTime: DateTime?): DatePickerFragment {
            val fragment = DatePickerFragment()
            val args = Bundle()
            args.putInt("titleId", titleId)
            fragment.arguments = args
            fragment.selectedDate = dateTime
            return fragment
        }
    }
}

/*
 * Shows a rating prompt with Not now and Yes buttons and reports the outcome to its target
 * fragment. Yes opens the app's store page, stores ratedOnPlayStore in shared preferences and
 * sends a result with a clickedView extra before dismissing. Not now, or any other way of closing
 * the dialog, ends in onDismiss, which sends RESULT_CANCELED with no data.
 */
package com.raltatia.activity.trips

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.raltatia.android.R
import common.PlayStoreUtils
import app.common2.AppConstants

class RatingDialogFragment : BaseDialogFragment() {
    /**
     * Must be assigned by the caller before the Yes button is tapped, or rateOnPlayStore throws on
     * first access.
     */
    lateinit var sharedPreferences: SharedPreferences
    private var rated = false

    private fun rateOnPlayStore() {
        // Set first so that the onDismiss triggered by dismiss() below does not also send
        // RESULT_CANCELED.
        rated = true
        val context = requireContext()
        PlayStoreUtils.openPlayStore(context, "com.raltatia.android")
        sharedPreferences.edit().putBoolean("ratedOnPlayStore", true)
            .apply()
        val data = Intent()
        data.putExtra("clickedView", AppConstants.ButtonType.NEUTRAL_BUTTON)
        // Nothing is sent if no target fragment was set; the request code sent back is the one
        // given to setTargetFragment.
        targetFragment?.onActivityResult(targetRequestCode, DialogInterface.BUTTON_POSITIVE, data)
        dismiss()
    }

    private fun onNotNowClick(view: View?) {
        dismiss()
    }

    private fun onYesClick(view: View?) {
        rateOnPlayStore()
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.fragment_dialog_google_play_rating, null)
        view.findViewById<TextView>(R.id.btn_not_now)!!.setOnClickListener { v: View -> this.onNotNowClick(v) }
        view.findViewById<TextView>(R.id.btn_yes)!!.setOnClickListener { v: View -> this.onYesClick(v) }
        return AlertDialog.Builder(requireContext())
            .setView(view)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!rated) {
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
        }
    }

    companion object
}

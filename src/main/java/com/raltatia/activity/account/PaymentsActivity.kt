/*
 * Hosts the payments list screen and passes back presses on to the payments fragment when that
 * fragment implements BackPressListener.
 */
package com.raltatia.activity.account

import android.os.Bundle

import com.raltatia.activity.BackPressListener
import com.raltatia.android.R

class PaymentsActivity : HiltPaymentsActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payments)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The fragment is told only after the default back handling has already run.
        val paymentsFragment = supportFragmentManager.findFragmentById(R.id.fragment_payments)
        (paymentsFragment as? BackPressListener)?.onBackPressed()
    }
}

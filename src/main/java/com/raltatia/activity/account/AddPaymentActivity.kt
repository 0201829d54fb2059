/*
 * Hosts the add-payment screen in a secure window and passes every activity result on to each
 * fragment currently attached to its fragment manager.
 */
package com.raltatia.activity.account

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import com.raltatia.android.R

class AddPaymentActivity: HiltAddPaymentActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_add_payment)
    }

    /**
     * Every attached fragment gets every result, so each fragment must check requestCode to ignore
     * results that are not its own.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }
}

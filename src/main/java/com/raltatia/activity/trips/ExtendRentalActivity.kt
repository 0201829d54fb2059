/*
 * Screen for extending a rental, launched with the rental serialized to JSON under the "rental"
 * extra. Back presses are also passed on to its hosted fragment.
 */
package com.raltatia.activity.trips

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.common2.AppConstants
import com.raltatia.activity.BackPressListener
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallRental

class ExtendRentalActivity : BaseExtendRentalActivity() {
    override fun onBackPressed() {
        // Default back handling runs first; the fragment is notified afterwards, and only if it
        // implements BackPressListener.
        super.onBackPressed()
        (supportFragmentManager.findFragmentById(R.id.fragment_extend_rental) as? BackPressListener)?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extend_rental)
    }

    companion object ExtendRentalLauncher {
        fun start(context: Context, rental: SmallRental?) {
            val intent = Intent(context, ExtendRentalActivity::class.java).apply {
                // Gson writes a null rental as the text "null", so the extra is always present.
                putExtra("rental", AppConstants.gson.toJson(rental))
            }
            context.startActivity(intent)
        }
    }
}

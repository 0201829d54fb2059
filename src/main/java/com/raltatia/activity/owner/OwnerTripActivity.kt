/*
 * Shows the owner trip screen, but a link URI without a rentalId extra redirects to MainActivity
 * on the reservations title and closes this screen.
 */
package com.raltatia.activity.owner

import android.content.Intent
import android.os.Bundle
import com.raltatia.activity.MainActivity
import com.raltatia.android.R

class OwnerTripActivity : HiltOwnerTripActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_trip)
        val uri = intent.data
        // A rentalId extra keeps this screen, even with a URI.
        if (intent.getStringExtra("rentalId") == null && uri != null) {
            val mainActivity = Intent(this, MainActivity::class.java)
            mainActivity.putExtra("titleId", R.string.title_reservations)
            startActivity(mainActivity)
            finish()
        }
    }
}

/*
 * Screen host for license entry that installs the layout's toolbar as the action bar and routes
 * title changes to that toolbar.
 */
package com.raltatia.ui.account.license.entry

import android.os.Bundle
import com.raltatia.android.R
import com.google.android.material.appbar.MaterialToolbar

class LicenseEntryActivity : LicenseEntryBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_license_entry)
        // The non-null assertion throws at creation if the layout lacks a toolbar view with this
        // id.
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar)!!)
    }

    /**
     * Writes straight to the toolbar rather than the default title handling, so the title shows on
     * the installed toolbar.
     */
    override fun setTitle(title: CharSequence?) {
        findViewById<MaterialToolbar>(R.id.toolbar)!!.title = title
    }
}

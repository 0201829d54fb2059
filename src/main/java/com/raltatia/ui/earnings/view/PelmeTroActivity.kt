package com.raltatia.ui.earnings.view

import android.os.Bundle
import com.raltatia.android.R

/**
 * Only sets the layout. Everything else comes from PelmeTroActivityBase and that layout.
 */
class PelmeTroActivity : PelmeTroActivityBase() {
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_earnings)
    }
}

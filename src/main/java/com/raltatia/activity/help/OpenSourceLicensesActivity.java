/*
 * Activity that lets the base class set up injection in super.onCreate, then shows the
 * activity_open_source_licenses layout.
 */
package com.raltatia.activity.help;

import android.os.Bundle;

import com.raltatia.android.R;

public class OpenSourceLicensesActivity extends OpenSourceLicensesActivityBase {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_source_licenses);
    }
}

/*
 * Shows the activity_car_lead_done layout; the static createIntent builds an explicit Intent that
 * starts this screen from another activity.
 */
package com.raltatia.activity.owner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CarLeadDoneActivity extends CarLeadDoneActivityHiltBase {

    /**
     * Creates activity intent
     */
    public static final Intent createIntent(Activity from) {
        return new Intent(from, CarLeadDoneActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.raltatia.android.R.layout.activity_car_lead_done);
    }

}

/*
 * Referral screen activity: injection comes from ReferralActivityBase, and onCreate only sets
 * activity_referral after the superclass setup.
 */
package com.raltatia.activity.referral;

import android.os.Bundle;

import com.raltatia.android.R;

public class ReferralActivity extends ReferralActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);
    }
}

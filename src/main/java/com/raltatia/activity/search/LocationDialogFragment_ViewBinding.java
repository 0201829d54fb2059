/*
 * Uses ButterKnife to bind four TextViews of a LocationDialogFragment from a root view by resource
 * id, and clears them again on unbind.
 */
package com.raltatia.activity.search;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.raltatia.android.R;

public final class LocationDialogFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null once unbind has run.
     */
    private LocationDialogFragment target;

    public LocationDialogFragment_ViewBinding(LocationDialogFragment locationDialogFragment, View view) {
        this.target = locationDialogFragment;
        // Each lookup throws, naming the field in its message, when the id is absent from the view
        // or the view found is not a TextView.
        locationDialogFragment.skipButton = Utils.findRequiredViewAsType(view, R.id.skip_button, "field 'skipButton'", TextView.class);
        locationDialogFragment.subtitle = Utils.findRequiredViewAsType(view, R.id.subtitle, "field 'subtitle'", TextView.class);
        locationDialogFragment.instructions = Utils.findRequiredViewAsType(view, R.id.instructions, "field 'instructions'", TextView.class);
        locationDialogFragment.requestButton = Utils.findRequiredViewAsType(view, R.id.request_button, "field 'requestButton'", TextView.class);
    }

    public void unbind() {
        // target is cleared before the fields, so a second unbind finds it null and throws instead
        // of clearing twice.
        LocationDialogFragment locationDialogFragment = this.target;
        if (locationDialogFragment != null) {
            this.target = null;
            locationDialogFragment.skipButton = null;
            locationDialogFragment.subtitle = null;
            locationDialogFragment.instructions = null;
            locationDialogFragment.requestButton = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

/*
 * Shows one reason as a checkbox and turns a tap into a presenter selection by row position.
 */
package com.raltatia.ui.trip.cancel.reason;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.raltatia.android.R;

class CancelReasonViewHolder extends RecyclerView.ViewHolder  {
    MaterialCheckBox checkBox;
    CancelReasonViewHolder(View itemView, CancelTripReasonPresenter presenter) {
        super(itemView);
        checkBox = itemView.findViewById(R.id.checkbox);
        checkBox.setOnClickListener(view -> onItemClicked(presenter, view));
    }

    // onClick handler
    private void onItemClicked(CancelTripReasonPresenter presenter, View view) {
        // copy the click data into the presenter
        int index = getAdapterPosition();
        // getAdapterPosition returns -1 when the row has no position, for example during a layout
        // change; selectReason ignores negative indices, so such a tap does nothing.
        presenter.selectReason(index);
    }

    public void bind(CancelReasonOption option) {
        checkBox.setText(option.text);
        checkBox.setChecked(option.checked);
        // The checked row is made unclickable, so tapping the selected reason again cannot clear
        // it; the choice only moves when another row is tapped.
        checkBox.setClickable(!option.checked);
    }
}

/*
 * Feeds the presenter's reasons list into a RecyclerView: the item count and each bound row are
 * read straight from presenter.reasons at call time, not from a copy. Each row is inflated from
 * the reason item layout and given the same presenter, so clicks reach it.
 */
package com.raltatia.ui.trip.cancel.reason;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.raltatia.android.R;

class CancelReasonAdapter extends RecyclerView.Adapter<CancelReasonViewHolder> {
    private CancelTripReasonPresenter presenter;
    CancelReasonAdapter(final CancelTripReasonPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(CancelReasonViewHolder holder, int position) {
        holder.bind(presenter.reasons.get(position));
    }

    @Override
    public CancelReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.cancel_trip_reason_item, parent, false);
        return new CancelReasonViewHolder(view, presenter);
    }

    @Override
    public int getItemCount() {
        return presenter.reasons.size();
    }
}

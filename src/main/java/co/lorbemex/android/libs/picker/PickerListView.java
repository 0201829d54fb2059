package co.lorbemex.android.libs.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import co.lorbemex.android.PickerAdapter;
import co.lorbemex.android.PickerItemClickRunnable;
import co.lorbemex.android.R;

import java.util.List;

/**
 * The picker's wheel: a list of items (padded by the adapter with two empty rows at each end) that
 * snaps the scrolled-to item to the centre and reports it.
 */
public class PickerListView extends ListView {

    public interface PickerUIItemClickListener {
        void onItemClickItemPickerUI(int viewId, int position, String value);
    }

    public PickerUIItemClickListener itemClickListener;
    public int pickerViewId;
    public List<String> items;
    public PickerAdapter adapter;

    public PickerListView(Context context) {
        this(context, null);
    }

    public PickerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && adapter != null && getChildCount() > 0) {
                    int center = getFirstVisiblePosition() + 2;
                    selectListItem(center - 2);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Shows the items with the one at selectedIndex in the centre.
     */
    public void setItems(List<String> items, int selectedIndex) {
        this.items = items;
        adapter = new PickerAdapter(getContext(), R.layout.ujet_picker_item, items, selectedIndex);
        setAdapter(adapter);
        setSelection(Math.max(0, adapter.centerPosition - 2));
    }

    public void setTextColors(int centerColor, int normalColor) {
        if (adapter != null) {
            if (centerColor != 0) {
                adapter.centerColor = centerColor;
            }
            if (normalColor != 0) {
                adapter.normalColor = normalColor;
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void setTypeface(Typeface typeface) {
        if (adapter != null) {
            adapter.typeface = typeface;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Centres the item at position (of the unpadded items) and reports it to the click listener.
     */
    public void selectListItem(int position) {
        if (adapter == null || items == null || position < 0 || position >= items.size()) {
            return;
        }
        adapter.centerPosition = position + 2;
        adapter.notifyDataSetChanged();
        setSelection(position);
        post(new PickerItemClickRunnable(this, position));
    }
}

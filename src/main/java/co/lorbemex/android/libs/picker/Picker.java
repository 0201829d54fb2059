/*
 * Stacks a PickerListView beneath two separator views, each one line thick, and passes the list's
 * picks outward. The list reports to ListItemClickHandler, which forwards to itemClickListener. By
 * default that listener passes the pick to onClickItemPickerListener through both of its methods.
 * Colours and the typeface are stored here as well as pushed to the list, because setSettings
 * gives the list a new adapter and then applies them again.
 */
package co.lorbemex.android.libs.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A wheel picker: a scrollable list whose centred item is the pick, between two separator lines.
 * The host sets its items ({@link #setSettings}) and is told each pick.
 */
public class Picker extends FrameLayout {

    /** Told the picked item: its index and value, and its position. */
    public interface OnClickItemPickerListener {
        void onItemPicked(int index, int position, String value);

        void onItemPicked(int position);
    }

    /** Told the picked item with the picker's view id. */
    public interface PickerUIItemClickListener {
        void onItemClick(int viewId, int position, String value);
    }

    /**
     * Forwards the list's picks to the picker's listeners.
     */
    public static class ListItemClickHandler implements PickerListView.PickerUIItemClickListener {
        public final Picker picker;

        public ListItemClickHandler(Picker picker) {
            this.picker = picker;
        }

        @Override
        public void onItemClickItemPickerUI(int viewId, int position, String value) {
            // The listener is read at pick time, so replacing picker.itemClickListener later
            // redirects picks without rebuilding this handler.
            if (picker.itemClickListener != null) {
                picker.itemClickListener.onItemClick(viewId, position, value);
            }
        }
    }

    public final PickerListView listView;
    public final View topSeparator;
    public final View bottomSeparator;
    /**
     * Public, and given a default by the constructor. A host that assigns it directly bypasses
     * onClickItemPickerListener.
     */
    public PickerUIItemClickListener itemClickListener;
    public OnClickItemPickerListener onClickItemPickerListener;
    private int centerColor;
    private int normalColor;
    private Typeface typeface;

    public Picker(Context context) {
        this(context, null);
    }

    public Picker(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new PickerListView(context);
        // The id is copied once, here. An id set after construction does not reach the list.
        listView.pickerViewId = getId();
        listView.itemClickListener = new ListItemClickHandler(this);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Separator thickness is one density-independent pixel converted to pixels, never below 1.
        // For example, density 2.75 rounds to 3.
        int line = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        topSeparator = new View(context);
        bottomSeparator = new View(context);
        addView(topSeparator, new LayoutParams(LayoutParams.MATCH_PARENT, line));
        addView(bottomSeparator, new LayoutParams(LayoutParams.MATCH_PARENT, line));
        // The first value forwarded is the view id that the list reports, and it lands in
        // onItemPicked's index parameter.
        itemClickListener = new PickerUIItemClickListener() {
            @Override
            public void onItemClick(int viewId, int position, String value) {
                if (onClickItemPickerListener != null) {
                    onClickItemPickerListener.onItemPicked(viewId, position, value);
                    onClickItemPickerListener.onItemPicked(position);
                }
            }
        };
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The separators frame the centre row (the third of five visible rows).
        int rowHeight = (bottom - top) / 5;
        topSeparator.layout(0, rowHeight * 2, right - left, rowHeight * 2 + topSeparator.getLayoutParams().height);
        bottomSeparator.layout(0, rowHeight * 3, right - left, rowHeight * 3 + bottomSeparator.getLayoutParams().height);
    }

    public void setSettings(PickerSettings settings) {
        listView.setItems(settings.items, settings.selectedIndex);
        // A centre colour set through setColorTextCenter takes precedence over the colour in the
        // settings. setTextColors treats 0 as "unchanged", so an unset normal colour leaves the
        // adapter's own value.
        listView.setTextColors(centerColor != 0 ? centerColor : settings.color, normalColor);
        if (typeface != null) {
            listView.setTypeface(typeface);
        }
    }

    public void setOnClickItemPickerListener(OnClickItemPickerListener listener) {
        this.onClickItemPickerListener = listener;
    }

    public void setColorTextCenter(int color) {
        centerColor = color;
        // 0 for the other colour leaves it as it is. Before setSettings has created an adapter
        // this does nothing, but the stored value is applied at that point.
        listView.setTextColors(color, 0);
    }

    public void setColorTextNoCenter(int color) {
        normalColor = color;
        listView.setTextColors(0, color);
    }

    public void setSeparatorColor(int color) {
        topSeparator.setBackgroundColor(color);
        bottomSeparator.setBackgroundColor(color);
    }

    public void setTypeFace(Typeface typeface) {
        // Stored so that setSettings can apply it to the adapter created later.
        this.typeface = typeface;
        listView.setTypeface(typeface);
    }
}

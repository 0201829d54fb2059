/*
 * ArrayAdapter for a scrolling picker that wraps the given strings with two empty entries at each
 * end. Real item k therefore sits at adapter position k+2, and even the first and last real items
 * can reach the highlighted center. getView inflates or reuses a row, sets its text and calls
 * applyItemStyle. That method picks a text style by distance from centerPosition, applies color
 * and typeface, and in single-line mode shrinks the text by binary search until it fits. Every row
 * reports itself disabled.
 */
package co.lorbemex.android;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter for picker items, padded with two empty items at the top and at the bottom
 * so that the first and the last item can be displayed at the central position.
 */
public class PickerAdapter extends ArrayAdapter<String> {

    public Context context;
    public Typeface typeface;
    /**
     * -1 is passed to setTextColor as an ordinary color; only 0 makes applyItemStyle keep the
     * style's own color.
     */
    public int centerColor = -1;
    public int normalColor = -1;
    /**
     * Padded list built by setItems; its size is the real item count plus 4.
     */
    public List<String> items;

    /**
     * Adapter position of the highlighted row in padded positions, that is the default index plus
     * 2.
     */
    public int centerPosition;

    /**
     * position -> fixedPosition
     */
    public SparseIntArray fixedPositions;

    public PickerAdapter(final Context context,
                         int textViewResourceId,
                         List<String> items,
                         int defaultIndex) {
        super(context, textViewResourceId, items);
        this.context = context;
        fixedPositions = new SparseIntArray(items.size());
        // setItems must run before initFixedPositions, which reads the padded list's size.
        setItems(items, defaultIndex);
        initFixedPositions();
    }

    @Override
    public int getCount() {
        // Counts the padded list, so an empty input still yields 4 blank rows.
        return items.size();
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean isEnabled(int position) {
        // Disable all items for not allowing users to pick.
        return false;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = ((LayoutInflater) context.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(
                            R.layout.ujet_picker_item,
                            parent,
                            false);
            TextView textView = (TextView) SdkUtils.findViewByIdCached(itemView, R.id.tv_item);
            // Center appearance is set when the row is inflated; applyItemStyle overrides it on
            // every bind.
            TextViewCompat.setTextAppearance(textView, R.style.Ujet_PickerUI_Center_Item);
        }

        final TextView textView = (TextView) SdkUtils.findViewByIdCached(itemView, R.id.tv_item);
        textView.setText(items.get(position));
        // Before layout the text view's width is 0. The row is then measured at the parent's exact
        // size, and the width minus its padding becomes the limit. Once laid out, the real text
        // view width is used.
        if (textView.getWidth() == 0) {
            itemView.measure(
                    View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY));
            int width = itemView.getMeasuredWidth()
                    - itemView.getPaddingRight()
                    - itemView.getPaddingLeft();
            applyItemStyle(
                    textView,
                    position,
                    width);
        } else {
            applyItemStyle(
                    textView,
                    position,
                    textView.getWidth());
        }
        return itemView;
    }

    public final void applyItemStyle(TextView textView, int position, int widthLimit) {
        // center item
        int styleResId = R.style.Ujet_PickerUI_Small_Item;
        int color = normalColor;
        // Distance from the center picks the style: 0 uses the center style and centerColor, 1
        // near, 2 far, and anything farther small. With centerPosition 4, positions 3 and 5 are
        // near and positions 2 and 6 are far.
        if (position == centerPosition) {
            styleResId = R.style.Ujet_PickerUI_Center_Item;
            color = centerColor;
        } else if (position - 1 == centerPosition) {
            styleResId = R.style.Ujet_PickerUI_Near_Center_Item;
        } else if (position + 1 == centerPosition) {
            styleResId = R.style.Ujet_PickerUI_Near_Center_Item;
        } else if (position - 2 == centerPosition || position + 2 == centerPosition) {
            styleResId = R.style.Ujet_PickerUI_Far_Center_Item;
        }

        TextViewCompat.setTextAppearance(textView, styleResId);

        // A color of 0 leaves the color that the style set in place.
        if (color != 0) {
            textView.setTextColor(color);
        }

        if (typeface != null) {
            textView.setTypeface(typeface);
        }

        // Multi-line text keeps the style's size and is never shrunk.
        if (AppConfig.INSTANCE.multiLine) {
            // Multi-line.
            return;
        }

        // Single line: shrink the text size until it fits the width.
        final String text = textView.getText().toString();
        final float pixelResult = textView.getPaint().measureText(text);
        // Text narrower than the limit keeps the style's size.
        if (pixelResult < widthLimit) {
            return;
        }

        // The search target also excludes the text view's own padding.
        int availableWidth = widthLimit - textView.getPaddingLeft() - textView.getPaddingRight();
        float defaultSize = textView.getTextSize();

        // Binary search between 2px and the current size stops once the interval is at most 0.5px.
        // Starting from 40px, the interval of 38 halves 7 times (38/128 ≈ 0.3) before the loop
        // ends.
        float startSize = 2;
        float endSize = defaultSize;
        final float step = 0.5f;

        // A copy of the view's paint is resized during the search, so the view's own paint keeps
        // its size.
        final Paint textPaint = new Paint();
        textPaint.set(textView.getPaint());

        while (endSize - startSize > step) {
            float size = (startSize + endSize) / 2;
            textPaint.setTextSize(size);
            if (textPaint.measureText(text) >= availableWidth) {
                endSize = size;
            } else {
                startSize = size;
            }
        }
        // startSize is the largest tried size that fit, or 2 if none did; it is applied in pixels
        // to match getTextSize.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, startSize);
    }

    /**
     * Maps the two leading and two trailing padding positions to themselves. With 3 real items
     * there are 7 rows, so the keys are 0, 1, 5 and 6.
     */
    public final void initFixedPositions() {
        fixedPositions.put(0, 0);
        fixedPositions.put(1, 1);
        fixedPositions.put(items.size() - 2, items.size() - 2);
        fixedPositions.put(items.size() - 1, items.size() - 1);
    }

    /**
     * Rebuilds only items and centerPosition; it neither updates fixedPositions nor calls
     * notifyDataSetChanged.
     */
    public void setItems(List<String> items, int defaultIndex) {
        // 2 Extra padding items to ensure at least the center position is available
        List<String> padding = Arrays.asList("", "");
        List<String> dataSet = new ArrayList<>();
        dataSet.addAll(padding);
        dataSet.addAll(items);
        dataSet.addAll(padding);
        this.items = dataSet;
        // -1 means no default, so the first real item is centered at position 2; defaultIndex 3
        // gives centerPosition 5.
        if (defaultIndex == -1) {
            // Center position itself
            centerPosition = 2;
        } else {
            // Padding.
            centerPosition = defaultIndex + 2;
        }
    }

}

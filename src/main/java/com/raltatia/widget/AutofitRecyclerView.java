/*
 * Grid list whose column count follows its measured width. The layout's android:columnWidth sets a
 * target column width, and each measure pass divides the view's width by it to choose the span
 * count.
 */
package com.raltatia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutofitRecyclerView extends RecyclerView {

  private int columnWidth = -1;
  private GridLayoutManager layoutManager;

  public AutofitRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    if (attrs != null) {
      int[] attributes = new int[]{android.R.attr.columnWidth};
      TypedArray array = context.obtainStyledAttributes(attrs, attributes);
      // Stays -1 when the attribute is absent or attrs is null, so onMeasure never changes the
      // span and the grid keeps its single column.
      columnWidth = array.getDimensionPixelSize(0, -1);
      array.recycle();
    }

    layoutManager = new GridLayoutManager(getContext(), 1);
    setLayoutManager(layoutManager);
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    super.onMeasure(widthSpec, heightSpec);

    if (columnWidth > 0) {
      // For example, 1080 px wide with 300 px columns gives 3; max keeps at least one column when
      // the view is narrower than columnWidth.
      int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
      layoutManager.setSpanCount(spanCount);
    }
  }
}

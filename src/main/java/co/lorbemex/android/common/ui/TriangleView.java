/*
 * The path is rebuilt from the current size on each draw, so the triangle follows resizing.
 * setColor invalidates the view, so the new colour is painted on the next draw.
 */
package co.lorbemex.android.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small filled triangle (the tail of a chat bubble) in one colour.
 */
public class TriangleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        // A light grey fill is used until setColor is called.
        paint.setColor(0xFFEEEEEE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        // The corners are top-left, top-right and bottom-left, so the right angle sits at the
        // top-left corner.
        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);
        path.lineTo(0, getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }
}

/*
 * Stand-in for com.github.vipulasri.timelineview.TimelineView (the Timeline-View library), which
 * is not served on Maven. Draws a plain round marker at the centre with a vertical line above
 * and/or below it, by the row's place in the list.
 */
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {

    /** A middle row: line above and below. */
    public static final int NORMAL = 0;
    /** The first row: line below only. */
    public static final int START = 1;
    /** The last row: line above only. */
    public static final int END = 2;
    /** The only row: no line. */
    public static final int ONLYONE = 3;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean lineAbove = true;
    private boolean lineBelow = true;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        markerPaint.setColor(Color.GRAY);
    }

    /**
     * The row type for position in a list of totalSize rows.
     */
    public static int getTimeLineViewType(int position, int totalSize) {
        if (totalSize == 1)
            return ONLYONE;
        if (position == 0)
            return START;
        if (position == totalSize - 1)
            return END;
        return NORMAL;
    }

    /**
     * Shows the line ends for a row type from getTimeLineViewType.
     */
    public void initLine(int viewType) {
        lineAbove = viewType == NORMAL || viewType == END;
        lineBelow = viewType == NORMAL || viewType == START;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        if (lineAbove)
            canvas.drawLine(cx, 0, cx, cy - radius, linePaint);
        if (lineBelow)
            canvas.drawLine(cx, cy + radius, cx, getHeight(), linePaint);
        canvas.drawCircle(cx, cy, radius, markerPaint);
    }
}

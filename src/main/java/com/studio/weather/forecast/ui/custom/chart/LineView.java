/*
 * Custom view that plots a list of floats as a polyline scaled between the smallest and largest
 * value, with labels per point. Setters store lists and flags and request a redraw; the data and
 * bottom-text setters also re-measure, since they can change the width. onDraw computes one x per
 * column and one y per value and builds the path. It optionally fills under the path, then draws
 * each point's drop line, dot and labels. drawDataText swaps the shared paint's text size for the
 * data labels and restores it.
 */
package com.studio.weather.forecast.ui.custom.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ptstudio.weather.forecast.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart with one point per column: the line, dots, a label above each dot, a label under
 * each column, an optional filled area, dotted drop lines and a popup on one chosen index.
 * Without a fixed width it takes one width_hourly_item per point.
 */
public class LineView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint popupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private List<Float> data = new ArrayList<>();
    private List<String> dataTexts = new ArrayList<>();
    private List<String> bottomTexts = new ArrayList<>();
    private int color = Color.WHITE;
    private int popupColor = Color.DKGRAY;
    private float popupTextSize;
    private boolean filled;
    private boolean drawDotLine;
    /**
     * -1 never equals a loop index, so by default no point is highlighted.
     */
    private int popupIndex = -1;

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2));
        dotLinePaint.setStyle(Paint.Style.STROKE);
        dotLinePaint.setStrokeWidth(dp(1));
        dotLinePaint.setPathEffect(new DashPathEffect(new float[]{dp(2), dp(3)}, 0));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp(11));
        popupTextSize = sp(10);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setColorPopup(int color) {
        this.popupColor = color;
        invalidate();
    }

    public void setPopupTextSize(int sizeSp) {
        this.popupTextSize = sp(sizeSp);
        invalidate();
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
        invalidate();
    }

    public void setDrawDotLine(boolean drawDotLine) {
        this.drawDotLine = drawDotLine;
        invalidate();
    }

    /** Index whose data label is drawn as a popup; -1 for none. */
    public void setShowPopup(int index) {
        this.popupIndex = index;
        invalidate();
    }

    public void setBottomTextList(List<String> bottomTexts) {
        // Keeps the caller's list object itself, not a copy.
        this.bottomTexts = bottomTexts;
        requestLayout();
        invalidate();
    }

    public void setDataTextList(List<String> dataTexts) {
        this.dataTexts = dataTexts;
        invalidate();
    }

    public void setFloatDataList(List<Float> data) {
        this.data = data;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the longer of the data and bottom-label lists, plus 10 dp of margin on
        // each side. Height defaults to 140 dp, and resolveSize lets an exact or at-most parent
        // spec override both. Example: 24 points with a 60 px item width at density 2 give
        // 24*60+40 = 1480 px.
        int count = Math.max(data.size(), bottomTexts.size());
        int width = count * getResources().getDimensionPixelSize(R.dimen.width_hourly_item) + (int) dp(20);
        int height = (int) dp(140);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = data.size();
        if (count == 0) {
            return;
        }
        // Columns share the width left after the two 10 dp margins, and each point is centered in
        // its column.
        float step = (getWidth() - dp(20)) / count;
        // Leaves three popup text heights above for the popup label, and two text heights below
        // for the bottom labels.
        float top = popupTextSize * 3;
        float bottom = getHeight() - textPaint.getTextSize() * 2;
        float min = data.get(0);
        float max = min;
        for (Float value : data) {
            min = Math.min(min, value);
            max = Math.max(max, value);
        }
        float[] xs = new float[count];
        float[] ys = new float[count];
        path.reset();
        for (int i = 0; i < count; i++) {
            xs[i] = dp(10) + step * (i + 0.5f);
            // Larger values sit higher: the minimum maps to bottom and the maximum to top.
            // Example: data 10, 15, 20 with top 60 and bottom 240 give y = 240, 150, 60. Equal
            // values put the line at mid-height, which avoids dividing by zero.
            ys[i] = max == min ? (top + bottom) / 2 : bottom - (data.get(i) - min) / (max - min) * (bottom - top);
            if (i == 0) {
                path.moveTo(xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }
        if (filled) {
            // Copies the line path and closes it down to the baseline at the last and first x, so
            // the fill leaves the stroked path unchanged.
            Path area = new Path(path);
            area.lineTo(xs[count - 1], bottom);
            area.lineTo(xs[0], bottom);
            area.close();
            // Alpha 60 out of 255 gives a translucent fill in the line's color.
            fillPaint.setColor(Color.argb(60, Color.red(color), Color.green(color), Color.blue(color)));
            canvas.drawPath(area, fillPaint);
        }
        linePaint.setColor(color);
        canvas.drawPath(path, linePaint);
        dotLinePaint.setColor(color);
        popupPaint.setColor(popupColor);
        for (int i = 0; i < count; i++) {
            if (drawDotLine) {
                canvas.drawLine(xs[i], ys[i], xs[i], bottom, dotLinePaint);
            }
            // The popup point's dot uses the popup color; the others use the stroke-style line
            // paint, so they draw as rings.
            canvas.drawCircle(xs[i], ys[i], dp(3), i == popupIndex ? popupPaint : linePaint);
            // Labels are drawn only for indices their lists contain, so a shorter label list
            // leaves the later points unlabelled.
            if (i < dataTexts.size()) {
                drawDataText(canvas, dataTexts.get(i), xs[i], ys[i], i == popupIndex);
            }
            if (i < bottomTexts.size()) {
                // Bottom labels sit 0.6 text heights above the view's bottom edge.
                canvas.drawText(bottomTexts.get(i), xs[i], getHeight() - textPaint.getTextSize() * 0.6f, textPaint);
            }
        }
    }

    private void drawDataText(Canvas canvas, String text, float x, float y, boolean popup) {
        float size = textPaint.getTextSize();
        // textPaint is shared with the bottom labels drawn next in the loop, so the size must be
        // restored at the end or those labels would shrink to the popup size.
        textPaint.setTextSize(popupTextSize);
        float baseline = y - dp(8);
        if (popup) {
            // The popup box is the text width plus 4 dp on each side. It runs from about one text
            // height above the baseline to 4 dp below it.
            float half = textPaint.measureText(text) / 2 + dp(4);
            rect.set(x - half, baseline - popupTextSize - dp(3), x + half, baseline + dp(4));
            canvas.drawRoundRect(rect, dp(3), dp(3), popupPaint);
        }
        canvas.drawText(text, x, baseline, textPaint);
        textPaint.setTextSize(size);
    }

    /**
     * Both converters use the current display metrics, and sp also follows the user's font scale.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
